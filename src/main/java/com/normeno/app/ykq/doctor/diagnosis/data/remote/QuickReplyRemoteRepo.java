/*
 * Maps each UsedWordsModel call onto one DoctorApi quick-reply endpoint. It collects the call's
 * fields in an ApiClient builder and sends them both as a JSON body and as a URL-encoded string
 * map. QuickReplyPresenter is the caller and unwraps each BaseResponseBean. The repo holds no
 * fields, so every call is independent of the others.
 */
package com.normeno.app.ykq.doctor.diagnosis.data.remote;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.chat.UsedWordsContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

/**
 * 快捷回复的分组与常用语：查询、添加、修改、删除
 */
public class QuickReplyRemoteRepo extends MvpBase implements UsedWordsContract.UsedWordsModel {

    public static QuickReplyRemoteRepo create() {
        return new QuickReplyRemoteRepo();
    }

    /**
     * id 为 0 取全部分组，否则只取该分组
     */
    @Override
    public Observable<BaseResponseBean<UsedWordsBean>> fetchUsedWords(int id) {
        // The int id goes into the body as a number and into the map as text; for example, 0 gives
        // {"id":0} and "0".
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("id", id);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getQuickReplyList(builder.buildStringMap(), builder.buildBody());
    }

    /**
     * 分组改名
     */
    @Override
    public Observable<BaseResponseBean<String>> renameGroup(String id, String title) {
        // id is a String here, unlike the int in fetchUsedWords, so it appears in the body as a
        // JSON string such as "5".
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("id", id)
                .add("title", title);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .updateQuickReplyClassify(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 添加分组
     */
    @Override
    public Observable<BaseResponseBean<BaseResponseBean>> addGroup(String title) {
        // The data type is itself a BaseResponseBean, so after unwrapping, the caller holds a
        // second response object. QuickReplyPresenter does not read it.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("title", title);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .addQuickReplyClassify(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 修改常用语
     */
    @Override
    public Observable<BaseResponseBean<String>> updateWord(String id, String content) {
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("id", id)
                .add("content", content);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .updateQuickReplyMsg(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 删除分组或常用语，ids 以逗号分隔（如 "1,2,"）
     */
    @Override
    public Observable<BaseResponseBean<Boolean>> deleteWords(String ids) {
        // The ids string is sent as given. In the map, Uri.encode turns commas into %2C, so "1,2,"
        // becomes "1%2C2%2C", while the body keeps "1,2,".
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("ids", ids);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .deleteQuickReplyMsg(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 在分组 directoryId 下添加常用语
     */
    @Override
    public Observable<BaseResponseBean<BaseResponseBean>> addWord(int directoryId, String content) {
        // The caller's group id is sent under the name directoryId; for example, 3 gives a body
        // starting {"directoryId":3,"content":.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("directoryId", directoryId)
                .add("content", content);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .addQuickReplyMsg(builder.buildBody(), builder.buildStringMap());
    }
}
