/*
 * Shares a remote image to WeChat. shareImage checks the URL, lazily creates and registers the
 * shared IWXAPI and, if WeChat is installed, starts a thread running ShareImageTask. The task
 * downloads and decodes the image, builds an image message with a scaled thumbnail, and sends it
 * through the same api with the caller's scene.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig
import com.normeno.lib.util.ToastUtils
import java.io.IOException
import java.net.URL

object WeChatShare {
    /**
     * Created once, with the first caller's context, and reused by later shares and by
     * ShareImageTask.
     */
    var api: IWXAPI? = null

    fun shareImage(context: Context, url: String, wxScene: Int) {
        // An empty URL returns silently, with no toast.
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId)
            api?.registerApp(AppConfig.wechatAppId)
        }
        if (api!!.isWXAppInstalled) {
            // A separate thread is needed because the task opens a network stream, which Android
            // forbids on the main thread.
            Thread(ShareImageTask(url, wxScene)).start()
        } else {
            ToastUtils.showShort("请先安装微信客户端")
        }
    }

    private class ShareImageTask internal constructor(private val url: String, private val scene: Int) :
        Runnable {
        override fun run() {
            // Any IOException, including a stream that BitmapFactory cannot decode and returns as
            // null, ends in the download-failed toast instead of a send.
            try {
                //1,初始化一个WXImageObject对象
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                    ?: throw IOException("not an image: $url")
                val imgObj = WXImageObject(bitmap)
                //2,初始化一个WXMediaMessage对象
                val msg = WXMediaMessage()
                msg.mediaObject = imgObj //3,设置缩略图
                //压缩图片
                val thumbBmp = Bitmap.createScaledBitmap(bitmap, 130, 150, true)
                // The thumbnail is forced to 130 by 150 pixels whatever the image's aspect ratio,
                // then stored as PNG bytes.
                msg.thumbData = BitmapUtils.toPngBytes(thumbBmp)

                //4,构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = "hyys_share_img"
                //transaction标识一个请求
                req.message = msg
                req.scene = scene
                req.userOpenId = "YOUR_WECHAT_APP_ID"
                //5,调用api接口发送消息到微信
                api?.sendReq(req)
            } catch (e: IOException) {
                e.printStackTrace()
                ToastUtils.postShort("下载失败")
            }

        }

    }
}
