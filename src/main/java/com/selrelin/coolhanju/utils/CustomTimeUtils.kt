/*
 * Stateless helpers for formatting clock times and durations with SimpleDateFormat, building
 * random alphanumeric strings and deleting files or folders recursively. Each call creates its own
 * formatter or Random, so calls share no state.
 */
package com.selrelin.coolhanju.utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

object CustomTimeUtils {
    /**
     *
     * @param milSecond 秒
     * @param pattern 格式 如："yyyy年MM月dd日 HH时mm分"
     * @return 包含了时间信息的字符串
     */
    fun getDateToString(milSecond: Long, pattern: String): String {
        // The input is in seconds, so 90 becomes 90000 ms before formatting.
        var date = Date(milSecond * 1000)//单位是秒，如果是毫秒的话，去掉 * 1000
        var simpleDateFormat = SimpleDateFormat(pattern)
        return simpleDateFormat.format(date)
    }

    /**
     * 得到年月日格式
     */
    fun getTimeNyr(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val time = System.currentTimeMillis()
        return simpleDateFormat.format(Date(time))
    }

    /**
     * 把毫秒转化成 时:分:秒 格式，如00:59:59
     */
    fun longStoHms(ms: Long): String {
        var hms = ""
        // Integer division takes whole hours, and z keeps the remainder for minutes and seconds;
        // e.g. 3723000 ms gives h=1, z=123000, m=2 and seconds 3, so "01:02:03".
        val h = ms / 3600000
        // Hours are not capped at 24, so 100 hours gives "100:".
        hms += if (h < 10) {
            "0$h:"
        } else {
            "$h:"
        }
        val z = ms - h * 3600000
        val m = z / 60000
        hms += if (m < 10) {
            "0$m:"
        } else {
            "$m:"
        }
        val miao = (z - m * 60000) / 1000
        hms += if (miao < 10) {
            "0$miao"
        } else {
            "" + miao
        }
        return hms
    }

    /**
     * 返回自定义个数的随机字符串
     *
     * @param sizeRandom 字符个数
     * @return 随机字符串
     */
    fun getRandomString(sizeRandom: Int): String {
        var size = sizeRandom
        var set = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray()//转成字符数组
        var length = set.size//得到数组的长度
        var random = Random()//这是java.util.Random
        var result = ""
        // A size of zero or less gives an empty string because the range is empty.
        for (i in 0 until size) {
            // nextInt(length) picks an index from 0 to 61 across the 62 characters.
            result += set[random.nextInt(length)]//随机返回索引
        }
        return result

    }

    /**
     * 返回当前日期的年或月
     * @param type 0年 ，1月
     */
    fun getData(type: Int): String {
        var simpleDateFormat: SimpleDateFormat
        // Only 0 and 1 choose a pattern; any other type returns an empty string without reading
        // the clock.
        when (type) {
            0 -> {
                simpleDateFormat = SimpleDateFormat("yyyy")
            }
            1 -> {
                simpleDateFormat = SimpleDateFormat("MM")
            }
            else -> return ""
        }
        val time = System.currentTimeMillis()
        return simpleDateFormat.format(Date(time))
    }

    fun deleteFile(file: File) {
        if (!file.exists()) {
            // 如果文件或文件夹不存在，则不进行删除操作
            return
        }

        when {
            // Children are deleted first because File.delete fails on a directory that still has
            // entries.
            file.isDirectory -> {
                // 如果是文件夹，则递归遍历该文件夹中的所有文件
                file.listFiles().forEach {
                    deleteFile(it)
                }
                // 删除子文件和子文件夹完成后，再删除该文件夹本身
                file.delete()
            }
            file.isFile -> {
                // 如果是文件，则直接删除
                file.delete()
            }
        }
    }

}
