/*
 * Runs the splash screen: shows either a cached promotional image or the local logo, counts down,
 * then moves to the main screen. It also fetches startup config, saves it to preferences, and
 * turns the launching intent into book, chapter and target fields that the view reads back through
 * getters. start() launches a background config request and a delayed fallback. The fallback, the
 * config result, the image download and the no-network path all race to reach showLogo, and
 * logoShown lets only the first one act per start(). The countdown ends in view.toMain();
 * onLogoAction and skipToMain cancel it first so toMain is not reached twice. handleIntent must
 * run before the getters are read.
 */
package app.logo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.tormedex.AppConst;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.bean.AwardAcountBeanInfo;
import com.tormedex.bean.GeXinResBeanInfo;
import com.tormedex.bean.LogoPictureBean;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.bean.PayDexBeanInfo;
import com.tormedex.bean.RegisterBean;
import com.tormedex.bean.UpdateAppBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.TaskInfo;
import com.tormedex.downloadManage.download.Task;
import com.tormedex.event.EventBus;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.lib.utils.alog;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.service.GetTuiIntentService;
import com.tormedex.utils.AppUtils;
import com.tormedex.utils.BookDbUtils;
import com.tormedex.utils.EventLogger;
import com.tormedex.utils.FileUtils;
import com.tormedex.utils.NetworkUtils;
import com.tormedex.utils.PrefsHelper;
import com.tormedex.utils.StorageUtils;
import com.tormedex.utils.VipUtils;
import com.tormedex.utils.ChannelUtils;
import com.tormedex.model.ErrorHandler;
import com.tormedex.net.ApiUrlUtils;
import com.tormedex.net.NetApi;
import com.tormedex.service.ServiceUtils;
import cn.wifitransfer.WifiTransferManager;
import com.ishugui.R;
import com.iss.httpclient.core.HttpRequestException;

import download.DownloadManager;
import router.IntentRouter;
import runner.AsyncRunner;
import scheduler.ScheduledExecutor;
import stats.StatsManager;
import ui.LogoView;
import worker.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoPresenter implements LogoContract {

    private Activity activity;
    private LogoView view;
    /**
     * Set only from the callFrom query parameter of an openbook URI; finishWithResult passes it
     * back when non-empty.
     */
    private String callFrom = null;
    /**
     * May hold a server book id, a URI host, a query parameter or a local file path, depending on
     * which handleIntent branch ran; finishWithResult looks it up in the book database either way.
     */
    private String bookId = null;
    private String chapterId = null;
    /**
     * -1 means no position; it only gets a real value in the openbook branch, when both chapterId
     * and a numeric pos are present.
     */
    private long chapterPos = -1;
    /**
     * -1 until handleIntent chooses a target; it sets 1, 2, 3 or 4, or whatever int the
     * push-service launch carries in its goWhere extra.
     */
    private int goWhere = -1;
    /**
     * handleIntent sets 2 for any launch that carries URI data, and loadOpenType overwrites it, so
     * whichever of the two runs last decides what getOpenType returns.
     */
    private int openType;
    /**
     * Holds the u query parameter of a custom app URI; it is only set together with goWhere 4.
     */
    private String customUri = null;
    /**
     * Reset to false for every URI launch and set true only when callFrom equals lstore, ignoring
     * case.
     */
    private boolean fromLstore = false;
    private final int STATE_IDLE = 0;
    private final int STATE_READY = 1;
    private final int STATE_LOADING = 2;
    /**
     * Guard that lets showLogo act once per start(); later triggers return early, so the first
     * trigger decides both the image and the countdown length.
     */
    private boolean logoShown = false;
    /**
     * Created lazily by showLogo and never replaced, so its length is fixed by the first showLogo
     * pass; callers null-check it before cancelling.
     */
    private LogoCountDownTimer countDownTimer;

    /**
     * Only stores references; nothing happens until start, initApp or handleIntent is called.
     */
    public LogoPresenter(Activity activity, LogoView view) {
        this.activity = activity;
        this.view = view;
    }


    @Override
    public void start() {
        // Re-arms the guard so this start() can show the logo again.
        logoShown = false;

        // With a network, the logo waits for config or for the fallback below; without one it is
        // shown straight away.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Runs on a background executor and only logs the outcome, so it never delays the
            // logo.
            checkGexinStatus(activity);
            //获取远程配置
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    loadRemoteConfig();
                }
            });
            // Fallback delay in seconds, read from the payment config store with a default of 2.
            long delayLogoSecond = UtilDzpay.getDefault().confGetLong(AppConst.appContext, "contants_value_ex", "delay_logo_second", 2);
            // Clamped to at least one second, so a configured 0 or a negative value becomes 1.
            delayLogoSecond = delayLogoSecond < 1 ? 1 : delayLogoSecond;
            // Fallback: if no other path has shown the logo by now, show it with from 1, which
            // lets the cached image be used.
            ScheduledExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLogo(1, "超时用缓存");
                }
            }, delayLogoSecond, TimeUnit.SECONDS);
        } else {
            // Before first initialization, marks the built-in book data as "-1", the same marker
            // loadRemoteConfig writes when no book data arrives.
            if (!PrefsHelper.getInstance(AppConst.appContext).getBoolean("isAppInitialized")) {
                PrefsHelper.getInstance(AppConst.appContext).setBookInitData("-1");
            }
            // Without a network the config request never runs, so the logo is shown at once,
            // allowing the cached image.
            setLogoOnUiThread(1, "无网");
        }

    }

    /**
     * Lets background callers (config thread, download callbacks) hand the work to
     * ScheduledExecutor instead of touching the view themselves.
     */
    private void setLogoOnUiThread(final int from, final String desc) {
        alog.verbose("setLogoOnUiThread from=" + from + " desc=" + desc);
        ScheduledExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showLogo(from, desc);
            }
        });
    }

    /**
     * from 0 means config reported no display task, so the cached image is skipped. from 1
     * (fallback, failure, unchanged cache) and from 2 (fresh download) both allow the cached
     * image. Example: from 0 leads straight to the local logo with a 3-second countdown.
     */
    private void showLogo(int from, String desc) {
        if (logoShown) {
            return;
        }
        logoShown = true;
        PrefsHelper prefsHelper = PrefsHelper.getInstance(AppConst.appContext);
        // Before the app is initialized, only the log line runs: no image is set and no countdown
        // starts, so toMain is never reached from here.
        if (!prefsHelper.getBoolean("isAppInitialized")) {
            alog.verbose("setLogo to guide");
        } else {

            // Clears the stored ad id so it only holds a value if this pass's action is an ad with
            // an id, set inside loadLastAction.
            UtilDzpay.getDefault().setPrefString(AppConst.appContext, "last_id", "");
            boolean isLastImgHasSetFile = false;
            // The display window is written only after a successful download; both values are -1
            // if no download has finished, and curTime can never be below -1, so the cache is then
            // skipped.
            long timeStart = prefsHelper.getLong("sp.logo.time.start", -1);
            long timeEnd = prefsHelper.getLong("sp.logo.time.end", -1);
            // Default countdown length in seconds, used when there is no cached image or it gives
            // no positive count_down_time.
            int timeOut = 3;
            if (from != 0) {
                long curTime = System.currentTimeMillis();
                // The cached image is used only strictly inside the window and while storage is
                // readable.
                if (curTime > timeStart && curTime < timeEnd && StorageUtils.isReadable()) {
                    String fileName = getCoverFileName();
                    String filePath = getCoverDir() + fileName;
                    File targetFile = new File(filePath);
                    if (targetFile.exists()) {
                        String imageUri = "file:///" + targetFile.getAbsolutePath();
                        alog.info("LogoActivity imageUri:" + imageUri);
                        view.setLogoFromUrl(imageUri);
                        String actionString = prefsHelper.getString("actionString");
                        //有缓存动作
                        timeOut = loadLastAction(from, desc, actionString);
                        alog.debug("turnTime:" + timeOut);
                        // Both branches mark the image as set; only the length differs. Example:
                        // count_down_time 5 gives a 5-second timer, while a missing or 0 value
                        // falls back to 3.
                        if (timeOut > 0) {
                            isLastImgHasSetFile = true;
                        } else {
                            timeOut = 3;
                            isLastImgHasSetFile = true;
                        }
                    }
                }
            }
            // Runs whenever an initialized app gets past the guard, whichever image is shown.
            triggerAdOperation();
            alog.verbose("imgView_imgLogo setFile=" + isLastImgHasSetFile);
            //没有缓存图片时重新设置广告参数并展示本地logo
            if (!isLastImgHasSetFile) {
                // Called with an empty action, loadLastAction only logs the logoaction event (with
                // empty adid and type plus from and desc) and sets no click listener.
                loadLastAction(from, desc, "");
                view.setLogoFromLocal();
            }
            // A timer made by an earlier pass stays in place, so a later pass through showLogo
            // does not change its length.
            if (countDownTimer == null) {
                // Counts down timeOut seconds with a tick each second; LogoCountDownTimer adds 100
                // ms to the total.
                countDownTimer =
                        new LogoCountDownTimer(TimeUnit.SECONDS.toMillis(timeOut), TimeUnit.SECONDS.toMillis(1));//展示logo秒数

                countDownTimer.start();
            }
        }
    }

    private void loadRemoteConfig() {

        //是否已设置内置书籍数据
        boolean isBooksData = false;
        try {

            PrefsHelper prefsHelper = PrefsHelper.getInstance(AppConst.appContext);

            // Book info is requested when the init state is not "1" or is.book.init is false, and
            // only while the app is not yet initialized.
            boolean isRequestBookInfo =
                    (!TextUtils.equals(prefsHelper.getBookInitState(), "1") || !(prefsHelper.getBoolean("is.book.init"))) &&
                            !PrefsHelper.getInstance(AppConst.appContext).getBoolean("isAppInitialized");

            // Asks the server for a user id only when none is stored.
            boolean getUserId = TextUtils.isEmpty(prefsHelper.getUserId());
            // One blocking request whose response carries several optional sub-beans, each handled
            // below when present.
            MakeUp230BeanInfo makeUp230BeanInfo =
                    NetApi.getInstance(AppConst.appContext).requestMakeUp230(isRequestBookInfo, getUserId);

            if (makeUp230BeanInfo != null) {
                if (makeUp230BeanInfo.publicBean != null && !TextUtils.isEmpty(makeUp230BeanInfo.publicBean.getStatus())) {
                    // Only status "0" is processed. Any other status saves nothing, but the "-1"
                    // book marker below is still checked.
                    if ("0".equals(makeUp230BeanInfo.publicBean.getStatus())) {
                        //处理数据
                        try {
                            if (makeUp230BeanInfo.registerBean != null) {
                                saveRegisterData(activity, makeUp230BeanInfo.registerBean);
                            }
                            // Book data is stored only when the init state is exactly "0" and the
                            // sub-bean reports status 0.
                            if ("0".equals(PrefsHelper.getInstance(AppConst.appContext).getBookInitState()) && makeUp230BeanInfo.buildInfoBeanInfo != null && makeUp230BeanInfo.buildInfoBeanInfo.status == 0) {
                                alog.track("loading页面设置内置书籍数据");
                                PrefsHelper.getInstance(AppConst.appContext).setBookInitData(makeUp230BeanInfo.buildInfoBeanInfo.buildJson);
                                isBooksData = true;
                            }

							if (makeUp230BeanInfo.updateAppBean != null) {
								postUpdateEvent(makeUp230BeanInfo.updateAppBean);
							}
                            // This step chooses the logo path: it either starts a download or
                            // shows the logo with from 0. When the bean is absent or the status is
                            // not "0", the delayed fallback from start() shows the logo instead.
                            if (makeUp230BeanInfo.logoPictureBean != null)
                                saveLogoPictureData(activity, makeUp230BeanInfo.logoPictureBean);
                            if (makeUp230BeanInfo.awardAcountBeanInfo != null)
                                saveAwardData(activity, makeUp230BeanInfo.awardAcountBeanInfo);

                            //保存dzpay支付方式到本地
                            if (makeUp230BeanInfo.payDexBeanInfo != null)
                                savePayDexInfo(activity, makeUp230BeanInfo.payDexBeanInfo);
                            //主页tab标签
                            if (makeUp230BeanInfo.mainTabBeanInfo != null && !TextUtils.isEmpty(makeUp230BeanInfo.mainTabBeanInfo.tabJson)) {
                                PrefsHelper.getInstance(AppConst.appContext).putString("dz.key_main_tab_json", makeUp230BeanInfo.mainTabBeanInfo.tabJson);
                            }
                            if (makeUp230BeanInfo.readLabeBeanInfo != null && !TextUtils.isEmpty(makeUp230BeanInfo.readLabeBeanInfo.readLabeJson)) {
                                PrefsHelper.getInstance(AppConst.appContext).putString("dz.key.guide.read.labe", makeUp230BeanInfo.readLabeBeanInfo.readLabeJson);
                            }

                        } catch (Exception e) {
                            alog.error(e);
                        }
                    }
                }
            }
            // Example: if the state is "0" and the book sub-bean has a non-zero status, nothing
            // was stored, so the state becomes "-1".
            if (!isBooksData && !TextUtils.equals(PrefsHelper.getInstance(AppConst.appContext).getBookInitState(), "1")) {
                PrefsHelper.getInstance(AppConst.appContext).setBookInitData("-1");
            }
        } catch (HttpRequestException e) {
            // On a request failure the logo is shown at once with from 1 instead of waiting for
            // the fallback; JSON and other errors are only logged, which leaves the fallback to
            // show it.
            ErrorHandler.onRequestFailed(activity);
            alog.error(e);
            setLogoOnUiThread(1, "接口230失败");
        } catch (JSONException e) {
            alog.error(e);
        } catch (Exception e) {
            alog.error(e);
        }
    }

    /**
     * 根据接口传递参数加载缓存中存活动展示
     */
    private int loadLastAction(int from, String desc, String actionString) {
        // Parses the action JSON (type, p_type, count_down_time, id) and returns count_down_time.
        // It returns 0 when the string is empty or the JSON constructor throws, because the optX
        // reads themselves do not throw.
        alog.verbose("loadLastAction from=" + from + " desc=" + desc + " action=" + actionString);

        int turnTime = 0;

        String adid = "";
        String type = "";
        String pType = "";
        if (!TextUtils.isEmpty(actionString)) {
            try {
                JSONObject jsonObject = new JSONObject(actionString);
                type = jsonObject.optString("type");
                pType = jsonObject.optString("p_type");
                turnTime = jsonObject.optInt("count_down_time", 0);
                adid = jsonObject.optString("id");
                alog.debug("count_down_time:" + turnTime);
                // The click listener is wired only when the action has a type; otherwise tapping
                // the logo does nothing here.
                if (!TextUtils.isEmpty(type)) {

                    // Ad case (type "10", p_type "11"): stores the ad id for triggerAdOperation's
                    // log, reports the display URL, logs adinfo with mode and action "1", and asks
                    // the view to show ad info.
                    if ("10".equals(type) && "11".equals(pType)) {
                        if (!TextUtils.isEmpty(adid)) {
                            UtilDzpay.getDefault()
                                    .setPrefString(AppConst.appContext, "last_id", adid);
                        }

                        //上传显示广告统计ULR
                        reportSubLog(jsonObject);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("adid", adid);
                        map.put("mode", "1");
                        map.put("action", "1");
                        StatsManager.getInstance().logEvent("adinfo", map, null);
                        view.setAdInfo();
                    }
                    view.setLogoOnClickListener(actionString, jsonObject, type);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Logged on every call, including empty or unparseable actions, with whatever fields were
        // read; unparsed fields go in as empty strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("adid", adid);
        map.put("type", type);
        map.put("p_type", pType);
        map.put("from", String.valueOf(from));
        map.put("desc", desc);
        StatsManager.getInstance().logEvent("logoaction", map, null);

        return turnTime;
    }

    /**
     * 上传显示广告统计ULR
     */
    private void reportSubLog(final JSONObject object) {
        // Runs on the background executor; it does nothing when sub_log_url is missing and
        // otherwise hands the URL to UtilDzpay as operation 3.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String subLogUrl = object.optString("sub_log_url");
                if (!TextUtils.isEmpty(subLogUrl)) {
                    alog.debug("sub_log_url:" + subLogUrl);
                    Map<String, Object> bundle = new HashMap<>();
                    bundle.put("sub_log_url", subLogUrl);
                    UtilDzpay.getDefault().operation(AppConst.appContext, 3, bundle, null);
                }
            }
        });
    }

    /*
        触发广告操作;
     */
    private void triggerAdOperation() {
        // Runs in the background; it logs the ad id stored by loadLastAction, then calls UtilDzpay
        // operation 2 with no parameters.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                alog.debug("---广告--:" + UtilDzpay.getDefault().getPrefString(AppConst.appContext, "last_id"));
                UtilDzpay.getDefault().operation(AppConst.appContext, 2, null, null);
            }
        });
    }

    /**
     * 动作
     */
    @Override
    public void onLogoAction(String actionString, JSONObject jsonObject, String type) {
        // Taps without parsed JSON or a type are ignored, and the countdown keeps running.
        if (jsonObject == null || TextUtils.isEmpty(type)) {
            return;
        }
        EventLogger.logClick(activity, "a002");
        // Cancelling keeps onFinish from calling toMain on top of the navigation below.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Book case: notifies listeners with message 30030, opens the detail screen for the
        // action's id and finishes, so the isFinishing check below skips toMain.
        if ("1".equals(type)) {
            //书籍详情
            EventBusUtils.getInstance().sendMessage(30030, "LogoActivity", null);
            String bookid = jsonObject.optString("id");
            Intent intent = new Intent(activity, BookDetailActivity.class);
            intent.putExtra("bookId", bookid);
            activity.startActivity(intent);
            activity.finish();
        }
        // Ad case: the guang_gao event is logged only for p_type "11" with a non-empty id, and
        // parse errors are printed without stopping navigation.
        if ("10".equals(type)) {
            //广告
            try {
                if (!TextUtils.isEmpty(actionString)) {
                    JSONObject adjsonObject = new JSONObject(actionString);
                    String adp_type = adjsonObject.optString("p_type");
                    String id = adjsonObject.optString("id");
                    if ("11".equals(adp_type) && !TextUtils.isEmpty(id)) {
                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("adid", id);
                        EventLogger.logEvent(activity, "guang_gao", eventMap, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBusUtils.getInstance().sendMessage(30030, "LogoActivity", null);
            Intent intent = IntentRouter.getInstance().buildIntent(activity, 2, actionString, jsonObject.optString("title"), "51");
            // When the router builds no intent, the activity is not finished and the check below
            // sends the user to the main screen instead.
            if (intent != null) {
                activity.startActivity(intent);
                activity.finish();
            }
        }
        // Covers every type other than "1" and "10", and the ad case with a null router intent.
        if (!activity.isFinishing()) {
            view.toMain();
        }
    }


    @Override
    public void initApp() {

        String channel = PrefsHelper.getInstance(AppConst.appContext).getChannel();
        // Any channel other than "sys" is saved, trimmed, on its own thread; errors are printed
        // inside that thread. The steps after it run without waiting for it.
        if (!"sys".equals(channel)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ChannelUtils.saveChannel(AppConst.appContext, channel.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // The rest runs on the calling thread and updates first-launch, session, sync, language
        // and badge state before the service starts.
        ChannelUtils.initChannel(AppConst.appContext);
        PrefsHelper.getInstance(AppConst.appContext).setFirstLaunch(false);
        AppConst.initSession();
        ServiceUtils.syncBooks(AppConst.appContext, null);
        PrefsHelper.getInstance(AppConst.appContext).setFollowSystemLanguage(true);
        PrefsHelper.getInstance(AppConst.appContext).markUnread("sp.main.recommend.dot.boolean");

        if (PrefsHelper.getInstance(AppConst.appContext).isDzSwitchOpen()) {
            EventLogger.logEvent(AppConst.appContext, "app_switch_dz_open", null, 1);
        }

        // Gives UtilDzpay the same public request parameters that NetApi uses.
        UtilDzpay.getDefault().setRequestPubParams(AppConst.appContext, NetApi.getInstance(AppConst.appContext).getPublicParams());
        alog.track("Android Project BuildConfig.DEBUG = false");
        ServiceUtils.startService(0);
        // The view's tips are shown last, after the service start has been requested.
        view.showTips();

    }

    private void saveLogoPictureData(Activity activity, LogoPictureBean logoPictureBean) {
        if (logoPictureBean != null) {

            PrefsHelper prefsHelper = PrefsHelper.getInstance(activity);

            // Each string setting below is saved only when non-empty, so a missing field keeps the
            // previously stored value.
            if (!TextUtils.isEmpty(logoPictureBean.loginWayListStr)) {
                prefsHelper.putString("sp.login.ways.json.array",
                        logoPictureBean.loginWayListStr);
            }

            String severIp = logoPictureBean.severIp;
            // Only a null IP is skipped; an empty string would still be stored in both places.
            if (severIp != null) {

                prefsHelper.putString("available_ip_v1", severIp);

                ApiUrlUtils.saveServerIp(activity, severIp);
            }

            alog.infoFormat("103接口返回内容,支付方式:appPayWay=%s", new Object[]{"" + logoPictureBean.appPayWay});
            // Only a positive pay way is saved; 0 or a negative value keeps the stored one.
            if (logoPictureBean.appPayWay > 0) {
                prefsHelper.setPayWay(logoPictureBean.appPayWay);
            }
            // 充值提示信息
            if (!TextUtils.isEmpty(logoPictureBean.rechargetip)) {
                prefsHelper.putString("sp.dz.recharge.tip.info", logoPictureBean.rechargetip);
            }
            //保存等级
            if (!TextUtils.isEmpty(logoPictureBean.levelNo)) {
                PrefsHelper.getInstance(activity).setLevelNo(logoPictureBean.levelNo);
            }
            //保存等级名字
            if (!TextUtils.isEmpty(logoPictureBean.levelName)) {
                PrefsHelper.getInstance(activity).setLevelName(logoPictureBean.levelName);
            }
            //保存用户头像地址
            if (!TextUtils.isEmpty(logoPictureBean.user_avater)) {
                PrefsHelper.getInstance(activity).setUserAvatar(logoPictureBean.user_avater);
            }
            //保存活动最后修改时间
            String activityMark = logoPictureBean.activityLastModify;
            // Written only when the value is non-empty and differs from the stored one.
            if (!TextUtils.isEmpty(activityMark) && !activityMark.equals(
                    PrefsHelper.getInstance(AppConst.appContext).getActivityLastModify())) {
                PrefsHelper.getInstance(AppConst.appContext).setActivityLastModify(activityMark);
            }

            if (!TextUtils.isEmpty(logoPictureBean.awardStatus)) {
                PrefsHelper.getInstance(AppConst.appContext)
                        .putString("user.award.status", logoPictureBean.awardStatus);
            }

            // A display task needs begin time, end time and URL. Long.parseLong throws on
            // non-numeric times; the exception reaches loadRemoteConfig's inner catch, which skips
            // the rest of this method and the later save steps, and leaves the logo to the
            // fallback.
            if (!TextUtils.isEmpty(logoPictureBean.beginTime) && !TextUtils.isEmpty(logoPictureBean.endTime) && !TextUtils.isEmpty(logoPictureBean.url)) {
                long timeStart = Long.parseLong(logoPictureBean.beginTime);
                long timeEnd = Long.parseLong(logoPictureBean.endTime);
                alog.track("setLoadingPictureData 有展示任务，去下载icon");
                downloadLogoImage(activity, timeStart, timeEnd, logoPictureBean.url, logoPictureBean.action);
            } else {
                alog.track("setLoadingPictureData 没有展示任务，直接展示logo页面");
                // from 0 makes showLogo skip any cached image and show the local logo with the
                // default countdown.
                setLogoOnUiThread(0, "任务空");
            }

            //signing
            if (!TextUtils.isEmpty(logoPictureBean.isOpenSign)) {
                PrefsHelper.getInstance(activity).setOpenSign(logoPictureBean.isOpenSign);
            }
            if (TextUtils.equals(logoPictureBean.isSignTody, "2")) {
                PrefsHelper.getInstance(activity).markToday("user.today.sign");
            }

            if (!TextUtils.isEmpty(logoPictureBean.classifyUrl)) {
                UtilDzpay.getDefault().setPrefString(activity, "url_classifyurl", logoPictureBean.classifyUrl);
            }
            if (!TextUtils.isEmpty(logoPictureBean.featuredUrl)) {
                UtilDzpay.getDefault().setPrefString(activity, "url_featuredurl", logoPictureBean.featuredUrl);
            }
            if (!TextUtils.isEmpty(logoPictureBean.urls)) {
                UtilDzpay.getDefault().setPrefString(activity, "urls_readpref", logoPictureBean.urls);
            }
            if (!TextUtils.isEmpty(logoPictureBean.infoFlowUrl)) {
                UtilDzpay.getDefault().setPrefString(activity, "url_info_flow_url", logoPictureBean.infoFlowUrl);
            }
            if (!TextUtils.isEmpty(logoPictureBean.freeUrl)) {
                UtilDzpay.getDefault().setPrefString(activity, "url_free_url", logoPictureBean.freeUrl);
            }

            alog.info("接口响应的分类Url：" + logoPictureBean.classifyUrl + "精选url：" + logoPictureBean.featuredUrl + " 阅读偏好urls：" + logoPictureBean.urls + " 信息流url：" + logoPictureBean.infoFlowUrl);
            //保存机密协议地址
            if (!TextUtils.isEmpty(logoPictureBean.secretUrl)) {
                PrefsHelper.getInstance(activity).putString("dz.own.secret.url", logoPictureBean.secretUrl);
            }
            //保存用户协议地址
            if (!TextUtils.isEmpty(logoPictureBean.agreementUrl)) {
                PrefsHelper.getInstance(activity).putString("dz.own.agreement.url", logoPictureBean.agreementUrl);
            }
            //充值是否需要登陆
            if (!TextUtils.isEmpty(logoPictureBean.isRechargeSucLogin)) {
                PrefsHelper.getInstance(activity).putString("dz.own.is.recharge.success.login", logoPictureBean.isRechargeSucLogin);
            }
            //是否使用tinker
            if (!TextUtils.isEmpty(logoPictureBean.isInitTinker)) {
                PrefsHelper.getInstance(activity).putString("dz.is.init.tinker", logoPictureBean.isInitTinker);
            }

            //评论是否需要登陆
            if (!TextUtils.isEmpty(logoPictureBean.comment_login)) {
                PrefsHelper.getInstance(activity).putString("dz.comment.need.login", logoPictureBean.comment_login);
            }
            //是否是会员
            PrefsHelper.getInstance(activity).putInt("dz.sp.is.vip", logoPictureBean.isVip);
            //评论总数
            String commentSum = "0";
            if (!TextUtils.isEmpty(logoPictureBean.commentSum)) {
                commentSum = logoPictureBean.commentSum;
            }
            PrefsHelper.getInstance(activity).putString("dz.sp.book.comment.sum", commentSum);
            //我的VIP_URL
            if (!TextUtils.isEmpty(logoPictureBean.myVipUrl)) {
                PrefsHelper.getInstance(view.getContext()).putString("dz.sp.my.vip.url", logoPictureBean.myVipUrl);
            }
            //vip到期时间
            if (!TextUtils.isEmpty(logoPictureBean.vipExpiredTime)) {
                PrefsHelper.getInstance(view.getContext()).putString("dz.sp.vip.expired.time", logoPictureBean.vipExpiredTime);
            }
            String bookReadSum = "";//看过书数

            // The server read count is used only when history is synced and a count was sent.
            // Otherwise local history is counted and shown as at most "99+". Example: 150 local
            // books give "99+", 12 give "12", and none gives "0".
            if (PrefsHelper.getInstance(activity).isHistorySynced() && !TextUtils.isEmpty(logoPictureBean.readNum)) {//判断历史是否同步
                PrefsHelper.getInstance(activity).putString("dz.sp.book.read.sum", logoPictureBean.readNum);
            } else {
                ArrayList<BookInfo> mList = BookDbUtils.getReadHistory(view.getContext());
                //本地历史阅读
                if (mList != null && mList.size() > 0) {
                    bookReadSum = mList.size() > 99 ? "99+" : "" + mList.size();
                } else {
                    bookReadSum = "0";
                }

                PrefsHelper.getInstance(activity).putString("dz.sp.book.read.sum", bookReadSum);

            }
        }
    }

    private void saveRegisterData(Activity activity, RegisterBean registerBean) {
        if (registerBean != null) {
            // Fills an empty base URL with the current one on the bean itself; this method does
            // not read it afterwards.
            if (TextUtils.isEmpty(registerBean.basicUrl)) {
                registerBean.basicUrl = ApiUrlUtils.getBaseUrl();
            }
            PrefsHelper sp = PrefsHelper.getInstance(activity);
            if (!TextUtils.isEmpty(registerBean.userId)) {

                PrefsHelper.getInstance(activity).setUserId(registerBean.userId);
                // Writes the current pay way back, unchanged, right after the user id changes,
                // then binds the new user for event logging.
                sp.setPayWay(sp.getPayWay());
                EventLogger.bindUser(activity);
            }
            //保存用户头像地址
            if (!TextUtils.isEmpty(registerBean.user_avater)) {
                PrefsHelper.getInstance(activity).setUserAvatar(registerBean.user_avater);
            }
            if (!TextUtils.isEmpty(registerBean.channelFee)) {
                PrefsHelper.getInstance(activity).setChannelFee(registerBean.channelFee);
            }
            // The balance is stored only when both the amount and its unit are present.
            if (!TextUtils.isEmpty(registerBean.remainSum) && !TextUtils.isEmpty(registerBean.pirceUnit)) {
                PrefsHelper.getInstance(activity).setRemainSum(registerBean.remainSum, registerBean.pirceUnit);
            }
            if (!TextUtils.isEmpty(registerBean.phoneNum)) {
                PrefsHelper.getInstance(activity).putString("user.bind.phone.num", registerBean.phoneNum);
            }
        }
    }

    private void saveAwardData(Activity activity, AwardAcountBeanInfo data) {
        if (data != null) {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(activity);
            String appraisalAmount = data.appraisalAmount;
            String dzTicketAmount = data.dzTicketAmount;
            String ownAmount = data.ownAmount;
            String doTaskAmount = data.doTaskAmount;
            // The four amounts are stored as received, even when null or empty.
            prefsHelper.putString("dz.show.appraisal.amount", appraisalAmount);
            prefsHelper.putString("dz.show.mobile.base.dzticket.amount", dzTicketAmount);
            prefsHelper.putString("dz.show.own.amount", ownAmount);
            prefsHelper.putString("dz.do.task.share.amount", doTaskAmount);

            // Each login award is stored only when it is 0 or more, so a negative value keeps the
            // previous one.
            if (data.loginWxAward >= 0) {
                prefsHelper.putInt("dz.login.wx.award", data.loginWxAward);
            }
            if (data.loginQQAward >= 0) {
                prefsHelper.putInt("dz.login.qq.award", data.loginQQAward);
            }
            if (data.loginSinaAward >= 0) {
                prefsHelper.putInt("dz.login.sina.award", data.loginSinaAward);
            }
            if (data.loginPhoneAward >= 0) {
                prefsHelper.putInt("dz.login.phone.award", data.loginPhoneAward);
            }
            if (data.loginCmccAward >= 0) {
                prefsHelper.putInt("dz.login.cmcc.award", data.loginCmccAward);
            }
        }
    }


    private void downloadLogoImage(final Activity activity, final long timeStart, final long timeEnd, String imgUrl, final String action) {

        long last_time_start = PrefsHelper.getInstance(AppConst.appContext).getLong("sp.logo.time.start", -1);
        long last_time_end = PrefsHelper.getInstance(AppConst.appContext).getLong("sp.logo.time.end", -1);
        String fileName = getCoverFileName();
        String filePath = getCoverDir() + fileName;
        File targetFile = new File(filePath);

        // 时间段未变且文件仍存在时跳过下载
        if (timeStart == last_time_start && timeEnd == last_time_end && targetFile.exists()) {
            alog.track("getLogoImage 有等时间缓存，跳过");

            setLogoOnUiThread(1, "有等时间缓存");
            return;
        }
        long curTime = System.currentTimeMillis();
        // Outside the window (bounds excluded) or when storage is not writable, this returns
        // without calling showLogo, so the delayed fallback shows the logo. Example: for a window
        // of 1000 to 2000, a current time of 1000 or 2000 returns here.
        if (curTime <= timeStart || curTime >= timeEnd || !StorageUtils.isWritable()) {
            return;
        }
        // The old cover is removed before downloading, so until onComplete showLogo finds no
        // cached file and uses the local logo.
        if (FileUtils.exists(filePath)) {
            FileUtils.delete(filePath);
        }

        DownloadManager.getInstance().download(this.activity, false, imgUrl, filePath, new DownloadManager.DownloadListener() {
            @Override
            public void onStart(TaskInfo taskInfo) {
            }

            @Override
            public void onProgress(TaskInfo taskInfo) {
            }

            @Override
            public void onPause(TaskInfo taskInfo) {
            }

            // The window and action are saved only after success, so a failed download never pairs
            // a new window with an old image.
            @Override
            public void onComplete(String name, String savedPath, Object obj) {
                PrefsHelper prefsHelper = PrefsHelper.getInstance(activity);
                prefsHelper.putLong("sp.logo.time.start", timeStart);
                prefsHelper.putLong("sp.logo.time.end", timeEnd);
                prefsHelper.putString("actionString", action);
                // from 2 allows the cache block, which now finds the file and the saved window.
                setLogoOnUiThread(2, "新下载");
            }

            @Override
            public void onFail(TaskInfo taskInfo, Task.DownloadError downloadError) {
                // The old file was already deleted, so this shows the local logo unless the file
                // reappeared.
                setLogoOnUiThread(1, "下载icon失败");
            }
        });
    }

    public void checkGexinStatus(final Context context) {
        // A null context is ignored; the rest runs in the background and only logs the outcome.
        if (context == null) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context gcontext = context.getApplicationContext();
                    PrefsHelper prefsHelper = PrefsHelper.getInstance(gcontext);
                    String cid = prefsHelper.getString("gexin.client.id");

                    GeXinResBeanInfo gexinPublicBeanInfo = NetApi.getInstance(gcontext).bindGexinClient(cid);
                    // Stays "unKnown" when the response or its public bean is missing, because the
                    // inner catch swallows that failure.
                    String status = "unKnown";
                    try {
                        status = gexinPublicBeanInfo.getPublicBean().getStatus();
                    } catch (Exception e) {
                        alog.error(e);
                    }
                    alog.info("GexinSdkDemo: Got ClientID::" + cid + " status=" + status);

                } catch (Exception e) {
                    alog.error(e);
                }
            }
        });
    }

    private void savePayDexInfo(final Activity activity, PayDexBeanInfo payDexBeanInfo) {
        if (payDexBeanInfo != null) {
            UtilDzpay utilDzpay = UtilDzpay.getDefault();
            alog.info("PayDexBeanInfo info:" + payDexBeanInfo.toJSONString());
            // Saves the pay config as a JSON string, then calls UtilDzpay's check with argument 10
            // using this activity.
            utilDzpay.confMarkSetInfo(payDexBeanInfo.toJSONString());
            utilDzpay.confCheckElseDown(activity, 10);
        }
    }

    /**
     * 发送检查更新通知
     *
     * @param updateAppBean 更新信息
     */
    private void postUpdateEvent(UpdateAppBean updateAppBean) {
        Bundle data = new Bundle();
        data.putSerializable("updateData", updateAppBean);
        EventMessage em = new EventMessage(50001, "MainShelfFragment", data);
        // Posted sticky so a subscriber that registers later, such as the shelf screen this
        // message names, still receives the update data.
        EventBus.getDefault().postSticky(em);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String customAppUri = intent.getStringExtra("customAppUri");
        alog.debug("customAppUri:" + customAppUri);
        // Without a custom app URI the launch extras and data are parsed; with one, only the
        // calendar web case is recognized.
        if (TextUtils.isEmpty(customAppUri)) {
            Uri uri = intent.getData();

            String openFrom = intent.getStringExtra("openFrom");
            try {
                // Launched with openFrom equal to the app's own scheme string: target 1 with book
                // and chapter taken from extras.
                if (activity.getResources().getString(R.string.single_scheme).equals(openFrom)) {
                    goWhere = 1;
                    bookId = intent.getStringExtra("goBookId");
                    chapterId = intent.getStringExtra("goChapterId");
                } else if (GetTuiIntentService.class.getName().equals(openFrom)) {
                    // Push-service launches may set their own target; a missing extra means 1.
                    goWhere = intent.getIntExtra("goWhere", 1); // 默认阅读
                    bookId = intent.getStringExtra("goBookId");
                    chapterId = intent.getStringExtra("goChapterId");
                } else if (uri != null) {
                    // Any launch with URI data sets openType 2, even when no later branch
                    // recognizes the URI.
                    openType = 2;

                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    String uriBase = uri.toString();
                    String path = uri.getPath();
                    String encodedPath = uri.getEncodedPath();
                    fromLstore = false;
                    if ("books".equals(scheme) && !TextUtils.isEmpty(host)) {
                        bookId = host;
                        goWhere = 2;
                    } else if (activity.getResources().getString(R.string.single_scheme).equals(scheme) && !TextUtils.isEmpty(host) && AppUtils.getSupportedSchemes(activity).contains(activity.getResources().getString(R.string.single_scheme))) {// open from url
                        alog.track("cmt---ishugui");
                        WifiTransferManager.init();
                        String queryBookId = uri.getQueryParameter("bookId");
                        // With a bookId present, sets a preference flag named after that id and
                        // logs sb_01 in the background, adding the book name when the book is in
                        // the local database.
                        if (!TextUtils.isEmpty(queryBookId)) {
                            PrefsHelper.getInstance(AppConst.appContext).putBoolean("from.h5uri.book.will.open" + queryBookId, true);
                            AsyncRunner.execute(new Runnable() {
                                @Override
                                public void run() {
                                    BookInfo bookInfo = BookDbUtils.findBook(AppConst.appContext, queryBookId);
                                    String bookName = queryBookId;
                                    if (null != bookInfo && !TextUtils.isEmpty(bookInfo.bookname)) {
                                        bookName = queryBookId + bookInfo.bookname;
                                    }
                                    EventLogger.logEventLabel(AppConst.appContext, "sb_01", bookName, 1);
                                }
                            });
                        }
                        // Only a bookId present but empty skips the ids for a VIP user; a missing
                        // bookId is null, not "", so it falls to the else branch.
                        if (VipUtils.getInstance().isVip(AppConst.appContext) && "".equals(queryBookId)) {
                            alog.mark("cmt--a-3");
                        } else {
                            alog.mark("cmt--a-4");
                            bookId = uri.getQueryParameter("bookId");
                            chapterId = uri.getQueryParameter("chapterId");
                            // Only the goto.reader host sets a target here; other hosts leave
                            // goWhere as it was.
                            if ("goto.reader".equalsIgnoreCase(host)) {
                                goWhere = 1;
                            }
                        }

                    } else if ("openbook".equals(scheme) && !TextUtils.isEmpty(host)) {
                        EventBusUtils.getInstance()
                                .sendMessage(400003, "type_add_book_from_h5", null);

                        // Stores the whole URI in AppConst for other code to read.
                        AppConst.openBookUri = uri.toString();

                        callFrom = uri.getQueryParameter("callFrom");
                        bookId = uri.getQueryParameter("bookId");
                        chapterId = uri.getQueryParameter("chapterId");
                        // pos is read only together with a chapterId; a missing or non-numeric pos
                        // makes Long.parseLong throw, which gives -1. Example: pos=250 gives 250.
                        if (!TextUtils.isEmpty(chapterId)) {
                            String pos = uri.getQueryParameter("pos");
                            try {
                                chapterPos = Long.parseLong(pos);
                            } catch (Exception e) {
                                chapterPos = -1;
                            }
                        } else {
                            chapterPos = -1;
                        }
                        if ("lstore".equalsIgnoreCase(callFrom)) {
                            fromLstore = true;
                        }

                        // reader and goto.reader hosts give 1, bookdetail gives 3, any other host
                        // gives 2.
                        if ("action.reader".equalsIgnoreCase(host)) {
                            goWhere = 1;
                        } else if ("action.bookdetail".equalsIgnoreCase(host)) {
                            goWhere = 3;
                        } else if ("action.goto.reader".equalsIgnoreCase(host)) {
                            goWhere = 1;
                        } else {
                            goWhere = 2;
                        }
                        // 还原剪切板
                        if (!TextUtils.isEmpty(bookId)) {
                            // Any clipboard error, such as no primary clip, is swallowed so it
                            // never stops the launch.
                            try {
                                ClipboardManager clip =
                                        (ClipboardManager) view.getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = clip.getPrimaryClip();
                                ClipData.Item item = clipData.getItemAt(0);
                                String clipText = String.valueOf(item.getText());

                                if (clipText.startsWith("dzClip=")) {
                                    // 置空
                                    clip.setText("");
                                }
                            } catch (Throwable e) {

                            }
                        }
                    } else {
                        // Any other URI is treated as a file path: the whole string is tried
                        // first, then the decoded path, then the encoded path.
                        File file = new File(uriBase);
                        File file1 = new File(path);
                        if (!file.exists()) {
                            if (file1.exists()) {
                                file = file1;
                            } else {
                                file = new File(encodedPath);
                            }
                        }

                        // An existing file opens in the reader with its path as the book id, and
                        // is registered first if the database does not know it.
                        if (file != null && file.exists()) {
                            String filePath = file.getPath();

                            BookInfo bookInfo = BookDbUtils.findBook(AppConst.appContext, filePath);
                            if (bookInfo == null) {
                                // Add new book
                                bookInfo = new BookInfo();
                                // A local book uses its file path both as book id and as its
                                // single catalog entry, so finishWithResult can find both by path.
                                bookInfo.bookid = filePath;
                                bookInfo.time = System.currentTimeMillis() + "";
                                bookInfo.bookfrom = 2;

                                // The file name without its last extension becomes the display
                                // name.
                                bookInfo.bookname = stripExtension(file.getName());
                                bookInfo.coverurl = "drawable://2130837511";
                                bookInfo.format = 2;
                                bookInfo.isdefautbook = 1;
                                bookInfo.isAddBook = 2;
                                bookInfo.currentCatelogId = filePath;
                                BookDbUtils.insertBook(AppConst.appContext, bookInfo);
                                CatelogInfo ci = new CatelogInfo(bookInfo.bookid, filePath);
                                ci.path = filePath;
                                ci.catelogname = "";
                                ci.isdownload = "0";
                                BookDbUtils.insertCatelog(AppConst.appContext, ci);
                            }
                            bookId = filePath;
                            goWhere = 1;
                        }
                    }
                }
            } catch (Exception e) {
                // Parsing stops at the first exception; fields already set keep their values.
                alog.error(e);
            }
        } else {
            Uri uri = Uri.parse(customAppUri);
            // Accepted only for the app's scheme with host calander_web and a non-empty u
            // parameter.
            if (uri != null && activity.getResources().getString(R.string.single_scheme).equals(uri.getScheme()) && "calander_web".equals(uri.getHost())) {
                String url = uri.getQueryParameter("u");
                if (!TextUtils.isEmpty(url)) {
                    goWhere = 4;
                    customUri = url;
                }
            }
        }
    }


    /**
     * Returns true only for URIs with the app's scheme and a non-empty host, except for a VIP user
     * whose bookId parameter is present but empty. This matches the skip in handleIntent.
     */
    @Override
    public boolean shouldHandleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri != null) { // open from url
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (activity.getResources().getString(R.string.single_scheme).equals(scheme) && !TextUtils.isEmpty(host)) {
                String queryBookId = uri.getQueryParameter("bookId");
                if (VipUtils.getInstance().isVip(AppConst.appContext) && "".equals(queryBookId)) {
                    return false;
                } else {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public void finishWithResult() {
        // The chapter and position come from the book's current catalog in the database, not from
        // the parsed chapterId.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(callFrom)) {
            intent.putExtra("callFrom", callFrom);
        }
        if (!TextUtils.isEmpty(bookId)) {

            BookInfo bookInfo = BookDbUtils.findBook(AppConst.appContext, bookId);
            // The bookId extra is added only when the book exists in the database; otherwise the
            // result carries at most callFrom.
            if (bookInfo != null) {
                CatelogInfo catelog =
                        BookDbUtils.findCatelog(AppConst.appContext, bookInfo.bookid, bookInfo.currentCatelogId);
                if (catelog != null && catelog.isAvailable()) {
                    intent.putExtra("ChapterId", bookInfo.currentCatelogId);
                    intent.putExtra("pos", catelog.currentPos);
                }
                intent.putExtra("bookId", bookId);
            }
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void loadOpenType() {
        // Overwrites the value handleIntent may have set for URI launches.
        openType = VipUtils.getInstance().getOpenType(AppConst.appContext);
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public long getChapterPos() {
        return chapterPos;
    }

    @Override
    public int getGoWhere() {
        return goWhere;
    }

    @Override
    public String getCustomUri() {
        return customUri;
    }

    @Override
    public boolean isFromLstore() {
        return fromLstore;
    }

    @Override
    public int getOpenType() {
        return openType;
    }

    @Override
    public void skipToMain() {
        // Cancelling first keeps onFinish from calling toMain a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        view.toMain();
    }

    /**
     * 去除文件名的 .xx
     *
     * @param filename file name
     * @return base file  name
     */
    public static String stripExtension(String filename) {
        // Cuts at the last dot. Examples: "a.b.txt" gives "a.b", ".cover" gives "", and "readme"
        // is returned unchanged; null and "" are returned as given.
        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');
            if (i > -1 && i < filename.length()) {
                filename = filename.substring(0, i);
            }
        }
        return filename;
    }

    /**
     * Shared by showLogo and downloadLogoImage so the cover is read from the same path it is
     * written to.
     */
    private String getCoverDir() {
        return StorageUtils.getRootPath() + "/.ishugui/cover/";
    }

    /**
     * The cover file name comes from the app tag plus a fixed suffix.
     */
    private String getCoverFileName() {
        return AppUtils.getAppTag(AppConst.appContext) + ".cover";
    }

    public class LogoCountDownTimer extends CountDownTimer {
        /**
         * Public flag passed to the view on each tick.
         */
        public boolean skipEnabled = true;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public LogoCountDownTimer(long millisInFuture, long countDownInterval) {
            // The extra 100 ms keeps each tick's whole-second value on the intended number.
            // Example: 3 s becomes 3100 ms, and ticks near 3100, 2100 and 1100 show 3s, 2s and 1s.
            super(millisInFuture + 100, countDownInterval);
            // Skipping is disabled for countdowns under 4 s. Example: 3 s gives 3100, under 4000,
            // so it is off; 4 s gives 4100, so it stays on.
            if (millisInFuture + 100 < 4000) {
                skipEnabled = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            alog.debug("onTick:" + millisUntilFinished);
            // Whole seconds left (integer division) plus the skip label, with the flag telling the
            // view whether skipping is allowed.
            view.setCountTime(millisUntilFinished / 1000 + "s | 跳过", skipEnabled);

        }

        @Override
        public void onFinish() {
            alog.debug("onFinish");
            // Reached only when the timer was not cancelled by a tap or a skip.
            view.toMain();
        }

    }


}
