package com.netease.cloudmusic.neadluckycat.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

object LuckyCatAdCommonBitmapUtils {

    fun decodeSampledBitmapFromStream(
        input: InputStream?,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        // The stream is read into bytes once because it is decoded twice and cannot be rewound; a
        // null input returns null, and use closes the stream.
        return input?.use { stream ->
            val imageBytes = stream.readBytes()

            // 1. 创建一个用于解码的 options
            val options = BitmapFactory.Options().apply {
                // 核心：仅解码图片边界，不创建 Bitmap 本身
                inJustDecodeBounds = true
            }

            // 2. 从字节数组解码，此时只加载图片元数据到 options 中
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

            // 3. 根据元数据计算出合适的采样率
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // 4. 关闭“仅边界”模式，准备进行真正的解码
            options.inJustDecodeBounds = false
            options.inMutable = true // 这个标志表示解码出的位图是可变的

            // 5. 再次从字节数组解码，这次将创建真正的 Bitmap
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
        }
    }

    fun decodeSampledBitmapFromFile(imagePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            inJustDecodeBounds = true
            // This pass returns null and only fills outWidth and outHeight.
            BitmapFactory.decodeFile(imagePath, this)

            // Calculate inSampleSize
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false
            inMutable = true // 这个标志表示解码出的位图是可变的
            BitmapFactory.decodeFile(imagePath, this)
        }
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        // If the bounds decode failed, outWidth and outHeight are -1, so the result stays 1.
        if (height > reqHeight || width > reqWidth) {

            // Example: 4000x3000 with 1000x750 requested gives halves 2000x1500; 1 and 2 pass, 4
            // fails (375 < 750), so the result is 4, decoding at 1000x750.
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                && (halfWidth / inSampleSize) >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
