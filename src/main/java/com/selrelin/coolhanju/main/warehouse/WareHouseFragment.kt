/*
 * Browses the catalogue by type and year: once the view exists it loads the types and years, then
 * shows the types in one tab row and the years in a second row bound to a pager. Each pager page
 * is a MovieFindFragment for one year, and all pages share the type at typePostion. Selecting a
 * type tells every page to reload for that type, while setPosition records new positions and
 * rebuilds the tabs and pages from the stored typeMode. showTab reads typePostion and yearPostion,
 * so they must be set before it runs to take effect.
 */
package com.selrelin.coolhanju.main.warehouse

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.TypeMode
import com.selrelin.coolhanju.bean.YearModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.service.HServer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class WareHouseFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Index into t.type of the selected type, and index of the selected year page; both survive
     * the rebuilds in showTab.
     */
    var typePostion = 0
    var yearPostion = 0
    /**
     * Last loaded types, kept so setPosition can rebuild without another request.
     */
    private var typeMode: TypeMode? = null
    /**
     * Pages in year order: index n holds the year in years[n] and is pager position n.
     */
    val fragments = arrayListOf<Fragment>()
    // A type list still on its way when the view goes is disposed, so no answer reaches a view
    // that is gone.
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ware_house, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTypes()
    }

    private fun getTypes() {
        RetrofitItem.getItem().create(HServer::class.java).type()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<TypeMode> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: TypeMode) {
                    // Tabs are built only from a non-empty type list; a failed request leaves them
                    // unset.
                    if (t.type.size > 0) {
                        showTab(t)
                    }
                }

                override fun onError(e: Throwable) {

                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    private fun showTab(t: TypeMode) {
        typeMode = t
        // The type entries are used directly as tab entries for the type row.
        val types = t.type as ArrayList<CustomTabEntity>
        var years = arrayListOf<CustomTabEntity>()
        requireView().findViewById<CommonTabLayout>(R.id.common_type).setTabData(types)
        // Each comma-separated piece of t.year becomes one year tab and, below, one page; three
        // pieces give three pages.
        for (year in t.year.split(",")) {
            years.add(YearModel(year))
        }

        requireView().findViewById<CommonTabLayout>(R.id.common_type)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    typePostion = position
                    doChange(false,t, years)
                }

                // Tapping the selected type again still sends every page back to its first page
                // and reloads it.
                override fun onTabReselect(position: Int) {
                    typePostion = position
                    doChange(false,t, years)
                }
            })
        // Views of the old pages are removed first; their child fragments follow.
        requireView().findViewById<ViewPager>(R.id.vvp).removeAllViews()
        // Pages of an earlier pager, or restored with this fragment after a recreate, give way to
        // the new ones.
        childFragmentManager.fragments.forEach { childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss() }
        // Old pages are dropped so that the list matches years one for one.
        if (fragments.size > 0) {
            fragments.clear()
        }
        for (index in years.indices) {
            fragments.add(
                MovieFindFragment.newInstance(
                    t.type[typePostion].id.toString(),
                    years[index].tabTitle
                )
            )
        }
        requireView().findViewById<ViewPager>(R.id.vvp).adapter =
            object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return years[position].tabTitle
                }

                // The pages are built anew from the types, so none is kept to be restored.
                override fun saveState(): Parcelable? = null
            }

        // With the limit at the page count every page keeps its view, so a type change in doChange
        // reloads into lists whose views still exist instead of being dropped by the catch in
        // showList.
        requireView().findViewById<ViewPager>(R.id.vvp).offscreenPageLimit = fragments.size
        // The year row is bound to the pager before the recorded positions are applied to both
        // rows and to the pager.
        requireView().findViewById<SlidingTabLayout>(R.id.sli_years)
            .setViewPager(requireView().findViewById(R.id.vvp))
        requireView().findViewById<SlidingTabLayout>(R.id.sli_years).currentTab = yearPostion
        requireView().findViewById<CommonTabLayout>(R.id.common_type).currentTab = typePostion
        requireView().findViewById<ViewPager>(R.id.vvp).currentItem=yearPostion
    }
    /**
     * Records the positions and applies them by showing the tabs again; before the types have
     * loaded, the first showTab applies them.
     */
    fun setPosition(tyP:Int,yeP:Int){
        typePostion=tyP
        yearPostion=yeP
        typeMode?.let { showTab(it) }

    }
    private fun doChange(isvvp:Boolean,t: TypeMode,years:ArrayList<CustomTabEntity>){

        // Every page is a MovieFindFragment by construction in showTab, so the cast holds. The
        // year shown, swiped to or tapped, is kept across the type change.
        yearPostion = requireView().findViewById<ViewPager>(R.id.vvp).currentItem
        // Each page resets to its first page and reloads with the new type id; the year ids stay
        // as they were.
        fragments.forEach {
            (it as MovieFindFragment).setPosition(t.type[typePostion].id.toString())
        }
        // Both callers pass false, so here the year row is always set to the pager's current item.
        if(!isvvp)
            requireView().findViewById<SlidingTabLayout>(R.id.sli_years).currentTab=yearPostion
    }
    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WareHouseFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
