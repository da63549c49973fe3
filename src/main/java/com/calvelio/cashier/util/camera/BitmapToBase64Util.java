/*
 * Compresses a bitmap to JPEG and returns the bytes as a Base64 string, lowering the quality in
 * steps of 10 while the JPEG is over 500 KB. It returns null when the bitmap is null or an
 * IOException is thrown.
 */
package com.calvelio.cashier.util.camera;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapToBase64Util {
    /**
     * bitmap转换Base64位
     */
    public static String bitmapFaceToBase64(Bitmap bitmap){
        String result = null;
        ByteArrayOutputStream out = null;
        if (bitmap!=null){
            try {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
                int options = 100;
                // 超过500k时逐步降低质量重新压缩
                while(out.toByteArray().length /1024 > 500 && options > 10){
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
                    options -=10;
                }
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data afterwards.
                out.flush();
                out.close();
                Log.e("bingo","最后大小:"+out.toByteArray().length/1024+"k");
                // Base64.DEFAULT breaks the output into lines, so the string contains newline
                // characters.
                result = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                try {
                    if (out!=null){
                        out.close();
                        out=null;
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
