/*
 * Hosts four pages in a ViewPager, in the order HomeFragment, WareHouseFragment, NewsFragment and
 * UserFragment, and keeps them in step with a bottom navigation bar. A tab tap moves the pager to
 * that item's order, and a swipe checks the menu item at the new position, so menu order and page
 * order must match. On create it also asks the server for a temporary user when no user code is
 * stored yet, and saves the code it gets back. setWFposition lets other code jump to the warehouse
 * page and hand it a type and year.
 */
package com.selrelin.coolhanju.main

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.TUModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.main.home.HomeFragment
import com.selrelin.coolhanju.main.news.NewsFragment
import com.selrelin.coolhanju.main.user.UserFragment
import com.selrelin.coolhanju.main.warehouse.WareHouseFragment
import com.selrelin.coolhanju.service.VServer
import com.selrelin.coolhanju.utils.CustomTimeUtils
import com.selrelin.coolhanju.utils.QuanxianUitls
import com.selrelin.coolhanju.utils.Sputils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {
    private var wareHouseFragment: WareHouseFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        vp_main.addOnPageChangeListener(this)
        bottomNavigationView.setOnNavigationItemSelectedListener(
                object : BottomNavigationView.OnNavigationItemSelectedListener {
                    override fun onNavigationItemSelected(it: MenuItem): Boolean {
                        // Uses the menu item's order attribute as the page index, so each item's
                        // order in the menu must equal its fragment's slot in bottomAdapter, 0 to
                        // 3.
                        vp_main.currentItem = it.order
                        return true
                    }

                })
        val bottomAdapter = BottomAdapter(supportFragmentManager)
        bottomAdapter.addFragment(HomeFragment())
        // Kept in a field so setWFposition can reach this exact instance; it must be set before
        // that method is called or the !! there throws. After a recreate the pager shows the
        // restored fragment, so that one is kept.
        wareHouseFragment = supportFragmentManager.fragments.filterIsInstance<WareHouseFragment>().firstOrNull() ?: WareHouseFragment()

        bottomAdapter.addFragment(wareHouseFragment!!)
        bottomAdapter.addFragment(NewsFragment())
        bottomAdapter.addFragment(UserFragment())
        // With four pages, a limit of 5 keeps every page alive whichever one is shown, so
        // fragments are not rebuilt when switching tabs.
        vp_main.offscreenPageLimit = 5
        // The adapter is attached only after all four fragments are added, since getCount reads
        // the list size once the pager lays out.
        vp_main.adapter = bottomAdapter
        creatTempUser(this)
        QuanxianUitls.querypre(this)
    }


    // Serves fragments from a list in the order they were added, and page positions are indexes
    // into that list.
    class BottomAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        private val fragments = ArrayList<Fragment>()
        override fun getItem(position: Int): Fragment = fragments[position]
        override fun getCount() = fragments.size
        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)

        }
    }


    // Runs only when the stored user code is empty. The request name is built from 3 random
    // characters, two getData values and 5 more random characters. It runs on the IO scheduler,
    // and the reply is handled on the main thread.
    fun creatTempUser(context: Context) {
        if (Sputils.getString(Constant.ucodesp, "", context) == "") {
            RetrofitItem.getItem().create(VServer::class.java)
                    .ctempuser(Constant.version, "1", CustomTimeUtils.getRandomString(3) + CustomTimeUtils.getData(0)
                            + CustomTimeUtils.getData(1) + CustomTimeUtils.getRandomString(5))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            object : Observer<TUModel> {
                                override fun onComplete() {

                                }

                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(t: TUModel) {
                                    // A blank code is not saved, so the key stays empty and the
                                    // next create asks again. The same happens when onError fires.
                                    if (t.ucode != "") {
                                        Sputils.putString(Constant.ucodesp, t.ucode, this@MainActivity)
                                    }

                                }

                                override fun onError(e: Throwable) {
                                }

                            }
                    )
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Marks the item at the swiped-to position, which relies on menu index matching page
        // index.
        val menuItem = bottomNavigationView.menu.getItem(position)
        menuItem.isChecked = true
    }


    fun setWFposition(typeP: Int, yearP: Int) {
        // Page 1 is the warehouse page. The pager is switched before the fragment is told its type
        // and year.
        vp_main.currentItem = 1
        wareHouseFragment!!.setPosition(typeP, yearP)

    }
}
