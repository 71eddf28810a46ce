/*
 * Runs the app's login, personal-info, quick-reply, inquiry-list and version-check repositories
 * against StubServer. It blocks on each Observable with blockingFirst, so every assertion sees the
 * finished response. Every test except the version check starts with smsLogin, which saves the
 * logged-in user in AppPreferences; later calls send the token stored there. Server-side failures
 * arrive as ordinary responses, with isSuccess false or an error code, not as errors on the
 * stream.
 */
package com.normeno.app.ykq.doctor.diagnosis.net;

import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.HomeMessageRemoteRepo;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.QuickReplyRemoteRepo;
import com.normeno.app.ykq.doctor.diagnosis.repository.login.LoginRepository;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.PersonalInfoRepository;
import com.normeno.app.ykq.doctor.diagnosis.repository.version.VersionRepository;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.DeviceUtils;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.util.ActivityUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's repositories, through ApiClient/ServiceFactory as the presenters call them, against the
 * backend stand-in. Conscrypt stays off: installed as the JVM's first security provider, it breaks
 * the JDK's TLS in the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetworkLayerTest {

    /**
     * Every login uses this one number, so sentCode always looks up the code for the same account.
     */
    private static final String PHONE = "13800138000";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The SMS-code login of LoginActivity.submitLogin; the logged-in user is stored as the screen does. */
    private static BaseResponseBean<UserInfoBean> smsLogin(boolean rightCode) {
        // Requesting the code must succeed first; only then does the server hold a code for
        // sentCode to return.
        LoginRepository repo = LoginRepository.create();
        assertTrue(repo.sendLoginCode(PHONE).blockingFirst().isSuccess());
        String code = StubServer.sentCode(PHONE);
        if (!rightCode) {
            // Turns a leading 1 into 2 and any other leading digit into 1, so the code is always
            // wrong: 482913 becomes 182913, and 123456 becomes 223456. The code must not be empty.
            code = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        }
        // Sends the same fields LoginActivity sends, with the device id taken from AppPreferences
        // and the device type from DeviceUtils.
        BaseResponseBean<UserInfoBean> response = repo.loginByCode(ApiClient.newBuilder()
                .put("mobile", (Object) PHONE)
                .put("deviceUuid", (Object) AppPreferences.getInstance().getPhoneUuid())
                .put("deviceType", (Object) DeviceUtils.getDeviceType())
                .put("operateSystem", (Object) "2")
                .put("code", (Object) code)
                .build()).blockingFirst();
        if (response.isSuccess()) {
            // Only a successful login replaces the stored user; after a failed one, any previously
            // saved user stays.
            AppPreferences.getInstance().setUserInfo(response.getResult());
        }
        return response;
    }

    @Test
    public void smsLoginGivesTokenOnlyForTheSentCode() {
        BaseResponseBean<UserInfoBean> wrong = smsLogin(false);
        // A rejected code comes back as a response value with a null result, not as an error on
        // the stream.
        assertFalse(wrong.isSuccess());
        assertNull(wrong.getResult());

        BaseResponseBean<UserInfoBean> right = smsLogin(true);
        assertTrue(right.isSuccess());
        assertFalse(right.getResult().getToken().isEmpty());
        assertTrue(AppPreferences.getInstance().isLoggedIn());
    }

    @Test
    public void headerCallWithBadTokenGetsSessionExpired() {
        smsLogin(true);
        UserInfoBean user = AppPreferences.getInstance().getUserInfo();
        // Only the token is replaced and the rest of the stored user stays as the login left it,
        // so the failure can only come from the token.
        user.setToken("not-a-token");
        AppPreferences.getInstance().setUserInfo(user);

        BaseResponseBean<?> response = PersonalInfoRepository.create().fetchPersonalInfo().blockingFirst();
        // 9010 is the session-expired code the test name refers to, and it arrives in the response
        // body.
        assertEquals(9010, response.getCode());
    }

    @Test
    public void quickReplyAddRenameEditDelete() {
        smsLogin(true);
        QuickReplyRemoteRepo repo = QuickReplyRemoteRepo.create();

        assertTrue(repo.addGroup("随访").blockingFirst().isSuccess());
        // The new group's id is learned by finding it by title in the list that fetchUsedWords(0)
        // returns.
        UsedWordsBean.QuickReplyDirectoryListBean group = findGroup(repo.fetchUsedWords(0).blockingFirst().getResult(), "随访");
        assertNotNull(group);
        String groupId = String.valueOf(group.getId());

        assertTrue(repo.renameGroup(groupId, "复诊随访").blockingFirst().isSuccess());
        assertNotNull(findGroup(repo.fetchUsedWords(0).blockingFirst().getResult(), "复诊随访"));

        assertTrue(repo.addWord(group.getId(), "请按时复诊").blockingFirst().isSuccess());
        // When asked with a group id, fetchUsedWords returns that group first in the directory
        // list, together with its replies.
        List<UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean> replies =
                repo.fetchUsedWords(group.getId()).blockingFirst().getResult().getQuickReplyDirectoryList().get(0).getQuickReplyMsgVoList();
        assertEquals(1, replies.size());
        assertEquals("请按时复诊", replies.get(0).getContent());
        String replyId = String.valueOf(replies.get(0).getId());

        assertTrue(repo.updateWord(replyId, "请一周后复诊").blockingFirst().isSuccess());
        assertEquals("请一周后复诊", repo.fetchUsedWords(group.getId()).blockingFirst().getResult()
                .getQuickReplyDirectoryList().get(0).getQuickReplyMsgVoList().get(0).getContent());

        // deleteWords takes a comma-terminated id list, here a single id. The same call with a
        // group id deletes the group, and both calls return a Boolean result.
        assertTrue(repo.deleteWords(replyId + ",").blockingFirst().getResult());
        assertTrue(repo.fetchUsedWords(group.getId()).blockingFirst().getResult()
                .getQuickReplyDirectoryList().get(0).getQuickReplyMsgVoList().isEmpty());
        assertTrue(repo.deleteWords(groupId + ",").blockingFirst().getResult());
        assertNull(findGroup(repo.fetchUsedWords(0).blockingFirst().getResult(), "复诊随访"));
    }

    /**
     * Matches the title exactly over all groups and returns null when none matches, which the
     * final assertion of the quick-reply test relies on.
     */
    private static UsedWordsBean.QuickReplyDirectoryListBean findGroup(UsedWordsBean bean, String title) {
        for (UsedWordsBean.QuickReplyDirectoryListBean g : bean.getQuickReplyDirectoryList()) {
            if (title.equals(g.getTitle())) return g;
        }
        return null;
    }

    @Test
    public void inquiryListPages() throws Exception {
        smsLogin(true);
        HomeMessageRemoteRepo repo = HomeMessageRemoteRepo.create();
        // HashSet.add returns false on a repeat, so any guid that appears on two pages fails the
        // test.
        Set<String> seen = new HashSet<>();
        int page = 1;
        // Pages are numbered from 1, and the first page with fewer than 5 entries, even an empty
        // one, ends the loop.
        for (; ; page++) {
            // LogInterceptor rejects a repeat of the list call within 500 ms
            Thread.sleep(600);
            List<HomeMessageListBean> list = repo.fetchMessageList(page, 5).blockingFirst().getResult();
            assertTrue(list.size() <= 5);
            for (HomeMessageListBean bean : list) {
                assertTrue("page " + page + " repeats " + bean.inquiryGuid, seen.add(bean.inquiryGuid));
            }
            if (list.size() < 5) break;
        }
        // At least one full page came back, so more than one page was actually requested.
        assertTrue(page > 1);
    }

    @Test
    public void versionCheckOffersNoUpdateToThisVersion() {
        // The installed version is sent as versionCode, and the answer must not name a newer one.
        int installed = ActivityUtils.getVersionCode(RuntimeEnvironment.getApplication());
        Map<String, Object> params = ApiClient.newBuilder()
                .put("appType", (Object) "ANDROID")
                .put("appSource", (Object) "2")
                .put("versionCode", installed)
                .toMap();
        BaseResponseBean<VersionInfo> response = VersionRepository.create()
                .fetchVersionInfo(ApiUrlPaths.versionCheckUrl, params).blockingFirst();
        assertTrue(response.isSuccess());
        assertTrue(response.getResult().getVersionCode() <= installed);
        assertFalse(response.getResult().isForceUpdate());
        assertTrue(response.getResult().getAppDownloadUrl().startsWith("http"));
    }
}
