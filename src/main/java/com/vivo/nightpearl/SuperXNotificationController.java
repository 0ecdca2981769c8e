/*
 * Shows the newest unexpired event as a single card inside a bound container and animates the
 * switch from the card shown before. onRefresh reads the event map from the manager and drops
 * expired beans. It sorts the rest newest first and hands the head bean's business key to one type
 * builder. Each builder regroups its type from mAllEventList, parses the JSON payload, inflates
 * and fills a layout, and adds it to mContainer. isRegistered then compares the last and current
 * business keys to pick the enter, update or change animation. bindViews must come first, because
 * every refresh step needs the container.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.Bean.SuperXDataBean;
import com.vivo.nightpearl.Bean.SuperXExpressBean;
import com.vivo.nightpearl.Bean.SuperXFilmBean;
import com.vivo.nightpearl.Bean.SuperXFlightBean;
import com.vivo.nightpearl.Bean.SuperXMeetingBean;
import com.vivo.nightpearl.Bean.SuperXTaxiBean;
import com.vivo.nightpearl.Bean.SuperXTrainBean;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.MarkerDrawableFactory;
import com.vivo.nightpearl.utils.SuperXUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * <p>
 * <b>Description</b> 卡片展示类
 * </p>
 */
public class SuperXNotificationController extends BaseSuperXControllerAdapter {

    /**
     * Log tag for every LogUtil call in this class, including the calls made from the static
     * handler.
     */
    private static final String TAG = "SuperXControllerAdapterV1";

    /**
     * True until the enter animation has been started once. It is set again only when no
     * unexpired event remains on a refresh.
     */
    private boolean mIsFirstShow = true;

    /**
     * Parent that receives the new card and the re-added previous card on each refresh. It is null
     * before bindViews and after onStart, and while it is null onRefresh does nothing.
     */
    private ViewGroup mContainer = null;

    /**
     * Outer container. Its layout height is set to 0 when no event remains, and set back to the
     * notification height dimension when a card returns after an earlier show.
     */
    private ViewGroup mRootContainer = null;

    /**
     * Image shown together with the cards. It is set GONE when no event is left or the views are
     * released, set VISIBLE again on a non-first show, and passed to the enter and change
     * animations.
     */
    private ImageView mImageView = null;

    /**
     * 上一条事件的业务标识.
     */
    private String mLastBusinessKey = "Unknown";

    /**
     * 当前事件的业务标识.
     */
    private String mCurrenttBusinessKey = "Unknown";

    /**
     * 本机所有卡片数据.
     */
    private HashMap<String, SuperXDataBean> mEventMap;

    /**
     * 本机所有未过期的卡片数据.
     */
    private List<SuperXDataBean> mAllEventList = new ArrayList<>();

    /**
     * 本机所有车次卡片数据.
     */
    private List<SuperXDataBean> mTrainEventList = new ArrayList<>();

    /**
     * 本机所有机票卡片数据.
     */
    private List<SuperXDataBean> mFlightEventList = new ArrayList<>();

    /**
     * 本机所有电影卡片数据.
     */
    private List<SuperXDataBean> mFilmEventList = new ArrayList<>();

    /**
     * 本机所有会议卡片数据.
     */
    private List<SuperXDataBean> mMeetingEventList = new ArrayList<>();

    /**
     * 本机所有派件中卡片数据.
     */
    private List<SuperXDataBean> mExpressDeliveringEventList = new ArrayList<>();

    /**
     * 本机所有代收件卡片数据.
     */
    private List<SuperXDataBean> mExpressAgentSignEventList = new ArrayList<>();

    /**
     * 本机所有签收件卡片数据.
     */
    private List<SuperXDataBean> mExpressSignEventList = new ArrayList<>();

    /**
     * Card inflated by the latest type builder that got past its checks. The next refresh moves it
     * into previousView, and it is the incoming view for the update and change animations.
     */
    private View notificationView;

    /**
     * Card that was on screen before the current refresh. It is kept so it can be re-added to the
     * container and passed to the animator as the outgoing view.
     */
    private View previousView;

    /**
     * Application context, used here for inflation, resources, typefaces and the 24-hour clock
     * setting.
     */
    private Context mContext;

    /**
     * Plays the enter, update and change animations. stopAnim halts it at the start of each
     * refresh and in onStart.
     */
    private SuperXAnimator mAnimator = new SuperXAnimator();

    /**
     * Message loop that turns integer codes into controller calls. It reaches the controller only
     * through a WeakReference, so a queued message does not keep the controller reachable.
     */
    private static class ControllerHandler extends Handler {
        private WeakReference<SuperXNotificationController> mWeakReference;

        ControllerHandler(SuperXNotificationController controllerAdapter) {
            // Only a weak reference is stored; the handler itself never keeps the controller
            // alive.
            this.mWeakReference = new WeakReference<>(controllerAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base call runs before the weak reference is read, so every message is logged
            // even if the controller has already been collected.
            super.handleMessage(msg);
            LogUtil.debug(TAG, "handleMessage msg = " + msg.what);
            // Returns null once the controller has been garbage collected; the message is then
            // logged and dropped.
            SuperXNotificationController controllerAdapter = mWeakReference.get();
            if (controllerAdapter == null) {
                LogUtil.debug(TAG, "Controller is recycled !");
                return;
            }
            // Code 0 is the one bindViews sends. Codes 1, 2 and 3 call the enter, same-type update
            // and type change animations directly, with no refresh first.
            switch (msg.what) {
                case 0:
                    // 更新UI
                    try {
                        // Only the refresh path is wrapped, so an exception thrown while building
                        // a card is logged rather than thrown back into the looper. The animation
                        // cases are not wrapped.
                        controllerAdapter.onRefresh();
                    } catch (Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    break;
                case 1:
                    // 首次显示
                    controllerAdapter.onShow();
                    break;
                case 2:
                    // 同类型卡片更新
                    controllerAdapter.onHide();
                    break;
                case 3:
                    // 不同类型卡片切换
                    controllerAdapter.onDestroy();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created while the instance is being built, so the no-argument Handler constructor binds it
     * to the looper of the thread that constructs the controller.
     */
    private ControllerHandler mHandler = new ControllerHandler(this);

    /**
     * 构造方法.
     */
    public SuperXNotificationController() {
        // Only the application context is captured here. Views arrive later through bindViews, and
        // the handler field has already been created by this point.
        mContext = AODApplication.getAppContext();
    }

    /**
     * 添加展示View
     */
    @Override
    public void bindViews(ImageView imageView, ViewGroup container, ViewGroup rootContainer) {
        // Stores the three views and then posts the first refresh. The refresh therefore runs on
        // the handler's thread after this call returns, not inside it.
        LogUtil.info(TAG, "addView");
        // 初始化
        mImageView = imageView;
        mContainer = container;
        mRootContainer = rootContainer;

        if (mHandler != null) {
            // Message 0 leads to onRefresh through handleMessage, wrapped in its try/catch.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 移除展示View
     */
    @Override
    public void onStart() {
        // Releases the bound views and resets card state. After this, onRefresh does nothing until
        // bindViews supplies a container again.
        LogUtil.info(TAG, "removeView");
        // The animation is stopped before the container is emptied, so it is no longer driving
        // views that are about to be detached.
        stopAnim();
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }
        // Dropping these references makes mContainer null, which is the guard that turns later
        // refreshes into no-ops. mIsFirstShow keeps its current value.
        mContainer = null;
        mRootContainer = null;
        notificationView = null;
        previousView = null;
        // Both keys go back to the marker value, so the next card built is handled as the first
        // after a reset by isRegistered.
        mLastBusinessKey = "Unknown";
        mCurrenttBusinessKey = "Unknown";
    }

    /**
     * 更新UI
     */
    @Override
    public void onRefresh() {
        // Rebuilds the card from the manager's current events. It keeps mAllEventList as the
        // shared input that every type builder regroups from.
        LogUtil.debug(TAG, "updateView");

        if (mContainer != null) {
            // 停止动画
            stopAnim();
            // 获取数据
            mEventMap = getManager().getEvents();
            // The shared list is cleared before the map is read again, so a refresh never sees
            // beans from an earlier pass.
            mAllEventList.clear();
            // All children, including the old card, are removed here. The old card is re-added
            // below only if previousView is set.
            mContainer.removeAllViews();

            // A null or empty map skips straight to the empty-list reset at the end.
            if (mEventMap != null && !mEventMap.isEmpty()) {
                // 检查数据
                for (String key : mEventMap.keySet()) {
                    // Null values are logged and skipped. Expired beans, as judged by
                    // SuperXUtils.isBeanExpired, are logged by id and left out of the list.
                    SuperXDataBean eventBean = mEventMap.get(key);

                    if (eventBean == null) {
                        LogUtil.info(TAG, "Value is unknown for this key!");
                    } else {
                        if (SuperXUtils.isBeanExpired(eventBean)) {
                            LogUtil.info(TAG, "Event is expired, ignore ! id = " + eventBean.getId());
                        } else {
                            mAllEventList.add(eventBean);
                        }
                    }
                }

                // 排序
                Collections.sort(mAllEventList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareEvents((SuperXDataBean) o1, (SuperXDataBean) o2);
                    }

                    int compareEvents(SuperXDataBean eventBean1, SuperXDataBean eventBean2) {
                        // Arguments are reversed, so the order is newest timestamp first. Example:
                        // timestamps 100, 300, 200 sort to 300, 200, 100, and the bean with 300
                        // decides the card type.
                        return Long.compare(eventBean2.getTimestamp(), eventBean1.getTimestamp());
                    }
                });

                LogUtil.debug(TAG, "list = " + mAllEventList.toString());

                // Skipped when every event has expired. The container was already emptied above,
                // and the reset below then runs as for an empty map.
                if (mAllEventList != null && mAllEventList.size() > 0) {
                    // 获取最新数据、构造卡片
                    SuperXDataBean eventBean = mAllEventList.get(0);

                    // Runs only after an earlier show. It restores the height, image and container
                    // visibility that the empty-list reset cleared. On a first show this is
                    // skipped, and the enter animation receives the same views.
                    if (!mIsFirstShow) {
                        mRootContainer.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.super_x_notification_height);
                        mImageView.setVisibility(View.VISIBLE);
                        mContainer.setVisibility(View.VISIBLE);
                    }

                    // The current card is saved before a builder replaces notificationView. If the
                    // builder returns early, notificationView keeps its old value.
                    previousView = notificationView;

                    // Dispatches on the exact upper-case key of the newest bean. The per-type list
                    // filters compare keys ignoring case. A key not listed here builds no new
                    // card.
                    switch (eventBean.getBusinessKey()) {
                        case "TRAIN":
                            updateTrainView();
                            break;
                        case "FLIGHT":
                            updateFlightView();
                            break;
                        case "FILM":
                            updateFilmView();
                            break;
                        case "MEETING":
                            updateMeetingView();
                            break;
                        case "EXPRESS":
                            updateExpressView();
                            break;
                        case "TAXI":
                            updateTaxiView();
                            break;
                        default:
                            break;
                    }

                    // Each card's root gets the frame foreground drawable, whichever layout the
                    // builder inflated.
                    RelativeLayout rootView = notificationView.findViewById(R.id.rl_notification_root);
                    if (rootView != null) {
                        rootView.setForeground(mContext.getDrawable(R.drawable.super_x_foreground_frame));
                    }

                    // The old card is added after the new one. RelativeLayout draws later children
                    // on top by default, so the old card covers the new one until the animation
                    // moves them.
                    if (previousView != null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        mContainer.addView(previousView, layoutParams);
                    }

                    // 设置动画
                    isRegistered();
                }
            }
            // Reached with an empty list when the map is null or empty, or when every event has
            // expired. The image view and root container must still be bound here.
            if (mAllEventList.isEmpty()) {
                LogUtil.debug(TAG, "There is no event, nothing to update!");
                mImageView.setVisibility(View.GONE);
                mContainer.setVisibility(View.GONE);
                notificationView = null;
                previousView = null;
                mLastBusinessKey = "Unknown";
                mCurrenttBusinessKey = "Unknown";
                // Setting the flag back makes the next card that appears play the enter animation,
                // not the update or change animation.
                mIsFirstShow = true;
                // A height of 0 collapses the outer container. The non-first-show branch above
                // restores the height from the dimension resource.
                mRootContainer.getLayoutParams().height = 0;
            }
        }
    }

    /**
     * Shifts the current key into the last key before storing the new one. For example, TRAIN then
     * FLIGHT gives last = TRAIN and current = FLIGHT. It is called only by builders that get past
     * their early returns.
     */
    private void updateBusinessKey(String key) {
        mLastBusinessKey = mCurrenttBusinessKey;
        mCurrenttBusinessKey = key;
        LogUtil.debug(TAG, "updateBusinessKey last = " + mLastBusinessKey + " , current = " + mCurrenttBusinessKey);
    }

    /**
     * Builds the train card from the earliest departing train event, not from the newest event
     * overall. It picks one of three layouts by notification type.
     */
    private void updateTrainView() {
        LogUtil.info(TAG, "updateTrainView");

        // 更新数据
        updateTrainEventList();

        /*
         * 检查车次列表数据，如果数据为空则直接退出，只要当前列表中有车次事件就走后面流程，加载车次信息
         */
        if (mTrainEventList == null || mTrainEventList.size() == 0) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            return;
        }

        // 所有车次卡片只需要显示最近的，因此这里取第一个
        SuperXTrainBean superXTrainBean = GsonTool.fromJson(mTrainEventList.get(0).getData(), SuperXTrainBean.class);
        // A payload that fails to parse ends the method before updateBusinessKey, so both keys and
        // notificationView keep their earlier values.
        if (superXTrainBean == null) {
            LogUtil.info(TAG, "Event parse fail!");
            return;
        }
        LogUtil.debug(TAG, "event = " + superXTrainBean);

        // The key is recorded before the layout is inflated. It is recorded even if the
        // notification type then matches no case and no view is added.
        updateBusinessKey("TRAIN");

        // 添加通知卡片
        notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_train, null);
        TextView tvTitle = notificationView.findViewById(R.id.tv_title);
        TextView tvTitleSmall = notificationView.findViewById(R.id.tv_title_small);
        TextView tvSummary = notificationView.findViewById(R.id.tv_summary);
        TextView tvSubsidiary = notificationView.findViewById(R.id.tv_title_subsidiary);
        TextView tvCount = notificationView.findViewById(R.id.tv_title_count);
        TextView tvAmPm = notificationView.findViewById(R.id.tv_am_pm);

        // Each text view gets a typeface chosen from FontUtils by the number passed in. The same
        // numbers are reused across all builders for titles, small titles and summaries.
        tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
        tvTitleSmall.setTypeface(FontUtils.getTypeface(mContext, 65));
        tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));
        tvSubsidiary.setTypeface(FontUtils.getTypeface(mContext, 60));
        tvCount.setTypeface(FontUtils.getTypeface(mContext, 60));
        tvAmPm.setTypeface(FontUtils.getTypeface(mContext, 60));

        // Every builder adds its card with MATCH_PARENT in both directions, so the card fills the
        // container, as the re-added previous card does.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A notification type not listed here leaves the inflated card out of the container, while
        // notificationView still points at it.
        switch (superXTrainBean.getNotificationType()) {
            case "train_check_ticket_superx_notification":
                // 检票效果
                if (superXTrainBean.getSeatCount() > 1) {
                    // With several seats, only the first seat is shown and the count is appended
                    // with the seat suffix. Example: seat count 3 gives "3" followed by the suffix
                    // string.
                    tvTitleSmall.setText(superXTrainBean.getFirstSeat());
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(superXTrainBean.getSeatCount() + mContext.getResources().getString(R.string.super_x_seat_count));
                } else {
                    tvTitleSmall.setText(superXTrainBean.getSeatNumber());
                    tvCount.setVisibility(View.INVISIBLE);
                }

                tvSummary.setText(superXTrainBean.getTrainNumber());
                mContainer.addView(notificationView, layoutParams);
                break;
            case "train_arrival_station_superx_notification":
                // 候车室效果
                tvTitle.setText(superXTrainBean.getGate());
                // The waiting-room card shows the gate as the title and the train number with the
                // gate suffix as the summary.
                tvSummary.setText(superXTrainBean.getTrainNumber() + mContext.getResources().getString(R.string.super_x_train_gate));
                mContainer.addView(notificationView, layoutParams);
                break;
            case "train_departure_superx_notification":
                // 动态车票效果
                long ticketTimeMillis = getTicketDepartureTimeMillis(superXTrainBean.getStartTime(), superXTrainBean.getReadyStartTime(), superXTrainBean
                        .getRealStartTime());
                // The departure time comes from getTicketDepartureTimeMillis and is formatted in
                // the start city's time zone, following the device 24-hour setting.
                String format = DateTimeUtils.formatHourAndMinute(ticketTimeMillis, superXTrainBean.getStartCityTimeZone(),
                        DateFormat.is24HourFormat(mContext));
                tvTitle.setText(format);
                tvSummary.setText(superXTrainBean.getStartStation());

                // The subsidiary label starts hidden in the freshly inflated layout and is shown
                // only when the departure falls on a different day in that time zone.
                boolean isDiffDay = DateTimeUtils.isDiffDay(ticketTimeMillis, superXTrainBean.getStartCityTimeZone());
                if (isDiffDay) {
                    // 非当天出发时显示
                    tvSubsidiary.setVisibility(View.VISIBLE);
                }

                tvAmPm.setText(DateTimeUtils.getAmPm(ticketTimeMillis, superXTrainBean.getStartCityTimeZone()));
                // The AM/PM label stays in the layout as INVISIBLE, not GONE, in 24-hour mode, so
                // the title keeps its position.
                tvAmPm.setVisibility(DateFormat.is24HourFormat(mContext) ? View.INVISIBLE : View.VISIBLE);
                mContainer.addView(notificationView, layoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * 获取车次票务信息事件
     */
    private void updateTrainEventList() {
        LogUtil.debug(TAG, "updateTrainEventList");
        // The list is rebuilt from mAllEventList on each call, so it holds only unexpired TRAIN
        // beans from the current refresh.
        mTrainEventList.clear();
        // 获取当前所有车次事件
        if (mAllEventList != null && mAllEventList.size() > 0) {
            for (SuperXDataBean eventBean : mAllEventList) {
                if ("TRAIN".equalsIgnoreCase(eventBean.getBusinessKey())) {
                    mTrainEventList.add(eventBean);
                }
            }
        }

        // 排序
        Collections.sort(mTrainEventList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEvents((SuperXDataBean) o1, (SuperXDataBean) o2);
            }

            int compareEvents(SuperXDataBean eventBean1, SuperXDataBean eventBean2) {
                // Both payloads are parsed again on every comparison. Sorting n trains therefore
                // parses JSON on the order of n log n times.
                SuperXTrainBean trainBean1 = GsonTool.fromJson(eventBean1.getData(), SuperXTrainBean.class);
                SuperXTrainBean trainBean2 = GsonTool.fromJson(eventBean2.getData(), SuperXTrainBean.class);
                if (trainBean1 == null || trainBean2 == null) {
                    LogUtil.debug(TAG, "Event parse fail!");
                    // If either payload fails to parse, the pair falls back to the wrapper
                    // timestamps, oldest first. This is the opposite direction from the
                    // newest-first sort of mAllEventList.
                    return Long.compare(eventBean1.getTimestamp(), eventBean2.getTimestamp());
                }

                // Trains are ordered by start time ascending, and equal start times by card
                // creation time. Example: start 900 and 800 puts 800 first; two starts of 900 with
                // creation times 50 and 20 put 20 first.
                if (trainBean1.getStartTime() == trainBean2.getStartTime()) {
                    return Long.compare(trainBean1.getCreateCardTime(), trainBean2.getCreateCardTime());
                }

                return Long.compare(trainBean1.getStartTime(), trainBean2.getStartTime());
            }
        });
    }

    /**
     * Builds the flight card from the earliest departing flight. The arrival type uses its own
     * layout, and every other type uses the shared flight layout with a type-specific background.
     */
    private void updateFlightView() {
        LogUtil.info(TAG, "updateFlightView");

        updateFlightEventList();

        if (mFlightEventList == null || mFlightEventList.size() == 0) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            return;
        }

        SuperXFlightBean superXFlightBean = GsonTool.fromJson(mFlightEventList.get(0).getData(), SuperXFlightBean.class);
        if (superXFlightBean == null) {
            LogUtil.debug(TAG, "Event parse fail!");
            return;
        }
        LogUtil.debug(TAG, "event = " + superXFlightBean);

        updateBusinessKey("FLIGHT");

        if ("flight_arrival_station_superx_notification".equalsIgnoreCase(superXFlightBean.getNotificationType())) {
            // 添加通知卡片: 候机室-值机口-登机口
            notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_flight_arrival, null);
        } else {
            // 添加通知卡片: 航班状态
            notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_flight, null);
        }

        // 获取控件
        RelativeLayout rootView = notificationView.findViewById(R.id.rl_notification_root);
        // The two layouts do not contain the same views, so some of these lookups return null.
        // Only the departure case checks its optional views for null before using them.
        TextView tvTitle = notificationView.findViewById(R.id.tv_title);
        TextView tvCancel = notificationView.findViewById(R.id.tv_title_cancel);
        TextView tvTitleSmall = notificationView.findViewById(R.id.tv_title_small);
        TextView tvSummary = notificationView.findViewById(R.id.tv_summary);
        TextView tvCheckInPort = notificationView.findViewById(R.id.tv_check_in_port);
        TextView tvBoardingGate = notificationView.findViewById(R.id.tv_boarding_gate);
        TextView tvCheckInTitle = notificationView.findViewById(R.id.tv_check_in_title);
        TextView tvBoardingTitle = notificationView.findViewById(R.id.tv_boarding_title);
        TextView tvSubsidiary = notificationView.findViewById(R.id.tv_title_subsidiary);
        TextView tvAmPm = notificationView.findViewById(R.id.tv_am_pm);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // An unlisted notification type adds no view, although the business key has already been
        // set to FLIGHT.
        switch (superXFlightBean.getNotificationType()) {
            case "flight_arrival_station_superx_notification":
                // 候机室<值机口-登机口>效果
                rootView.setBackgroundResource(R.drawable.super_x_notification_flight);
                tvCheckInPort.setTypeface(FontUtils.getTypeface(mContext, 55));
                tvBoardingGate.setTypeface(FontUtils.getTypeface(mContext, 55));
                tvCheckInTitle.setTypeface(FontUtils.getTypeface(mContext, 60));
                tvBoardingTitle.setTypeface(FontUtils.getTypeface(mContext, 60));

                tvCheckInPort.setText(superXFlightBean.getTicketCheckNumber());
                tvBoardingGate.setText(superXFlightBean.getBoardingGate());
                mContainer.addView(notificationView, layoutParams);
                break;
            case "flight_boarding_gate_change_superx_notification":
                // 登机口变更效果
                rootView.setBackgroundResource(R.drawable.super_x_notification_flight_gate);
                tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
                tvTitle.setText(superXFlightBean.getBoardingGate());

                tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));

                // A gate change shows the change text in the change color. Otherwise the plain
                // gate label is set back to white.
                if (superXFlightBean.getBoardingGateChange()) {
                    // 此头为登机口变更提醒
                    tvSummary.setText(R.string.super_x_flight_gate_change);
                    tvSummary.setTextColor(mContext.getResources().getColor(R.color.super_x_change_color));
                } else {
                    // 此头为登机口信息效果
                    tvSummary.setText(R.string.super_x_flight_gate);
                    tvSummary.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                mContainer.addView(notificationView, layoutParams);
                break;
            case "flight_baggage_superx_notification":
                // 行李转盘效果
                rootView.setBackgroundResource(R.drawable.super_x_notification_flight_baggage);
                tvTitle.setText(superXFlightBean.getBaggageNumber());
                tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));

                tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));

                if (superXFlightBean.getBaggageNumberChange()) {
                    // 此头为行李转盘变更提醒
                    tvSummary.setText(R.string.super_x_flight_baggage_change);
                    tvSummary.setTextColor(mContext.getResources().getColor(R.color.super_x_change_color));
                } else {
                    // 此头为行李转盘信息效果
                    tvSummary.setText(R.string.super_x_flight_baggage);
                    tvSummary.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                mContainer.addView(notificationView, layoutParams);
                break;
            case "flight_check_in_overdue_superx_notification":
                // 值机口超时效果
                rootView.setBackgroundResource(R.drawable.super_x_notification_flight_gate);
                tvTitle.setText(superXFlightBean.getBoardingGate());
                tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));

                tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));

                // The flight number is prefixed only when more than one unexpired flight exists,
                // so the user can tell which flight the gate belongs to.
                if (mFlightEventList.size() > 1) {
                    // 多个航班时在前面加上航班号
                    tvSummary.setText(superXFlightBean.getFlightNumber() + mContext.getResources().getString(R.string.super_x_flight_gate));
                } else {
                    tvSummary.setText(mContext.getResources().getString(R.string.super_x_flight_gate));
                }
                tvSummary.setTextColor(mContext.getResources().getColor(R.color.white));
                mContainer.addView(notificationView, layoutParams);
                break;
            case "flight_departure_superx_notification":

                // 添加通知卡片: 航班起飞
                rootView.setBackgroundResource(R.drawable.super_x_notification_flight);

                // 动态航班效果
                // 字体设置
                tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
                // Uses the actual time if set, otherwise the prepared time, otherwise the planned
                // time, and formats it in the start city's zone.
                long ticketTimeMillis = getTicketDepartureTimeMillis(superXFlightBean.getStartTime(), superXFlightBean.getReadyStartTime(), superXFlightBean
                        .getRealStartTime());
                String format = DateTimeUtils.formatHourAndMinute(ticketTimeMillis, superXFlightBean.getStartCityTimeZone(), DateFormat.is24HourFormat(mContext));
                tvTitle.setText(format);

                tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));

                // Airport and terminal are joined with no separator.
                String airportText = superXFlightBean.getStartAirport() + superXFlightBean.getStartTerminal();
                tvSummary.setText(airportText);
                tvSummary.setTextColor(mContext.getResources().getColor(R.color.white));

                // Only this case guards tvSubsidiary and tvAmPm against null, because this branch
                // runs with the shared flight layout rather than the arrival one.
                if (tvSubsidiary != null) {
                    boolean isDiffDay = DateTimeUtils.isDiffDay(ticketTimeMillis, superXFlightBean.getStartCityTimeZone());
                    if (isDiffDay) {
                        // 非当天出发时显示
                        tvSubsidiary.setTypeface(FontUtils.getTypeface(mContext, 60));
                        tvSubsidiary.setVisibility(View.VISIBLE);
                    }
                }

                if (tvAmPm != null) {
                    tvAmPm.setTypeface(FontUtils.getTypeface(mContext, 60));
                    tvAmPm.setText(DateTimeUtils.getAmPm(ticketTimeMillis, superXFlightBean.getStartCityTimeZone()));
                    tvAmPm.setVisibility(DateFormat.is24HourFormat(mContext) ? View.INVISIBLE : View.VISIBLE);
                }
                mContainer.addView(notificationView, layoutParams);
                break;
            case "flight_cancel_superx_notification":
                // 航班取消效果
                rootView.setBackgroundResource(R.drawable.super_x_notification_flight);
                tvTitleSmall.setText(superXFlightBean.getFlightNumber());
                tvTitleSmall.setTypeface(FontUtils.getTypeface(mContext, 55));

                tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));

                // 此为航班取消提醒效果
                tvSummary.setText(R.string.super_x_flight_cancel);
                tvSummary.setTextColor(mContext.getResources().getColor(R.color.super_x_change_color));
                mContainer.addView(notificationView, layoutParams);
                break;
            case "flight_delay_superx_notification":
                // 航班延误效果
                rootView.setBackgroundResource(R.drawable.super_x_notification_flight);
                // A prepared time of 0 means no new time is known yet: only the undetermined text
                // is shown, and the title and struck-out time are left unset.
                if (superXFlightBean.getReadyStartTime() == 0) {
                    // 时间未定
                    tvTitleSmall.setText(R.string.super_x_flight_time_undetermined);
                    tvTitleSmall.setTypeface(FontUtils.getTypeface(mContext, 65));
                } else {
                    tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
                    long realStartTime = getTicketDepartureTimeMillis(superXFlightBean.getStartTime(), superXFlightBean.getReadyStartTime(), superXFlightBean
                            .getRealStartTime());
                    format = DateTimeUtils.formatHourAndMinute(realStartTime, superXFlightBean.getStartCityTimeZone(), DateFormat.is24HourFormat(mContext));
                    tvTitle.setText(format);

                    tvCancel.setTypeface(FontUtils.getTypeface(mContext, 55));

                    // The planned start time goes in the struck-out view and the resolved time in
                    // the title. Example: planned 10:00 and prepared 11:30 show 11:30 with 10:00
                    // crossed out.
                    String preFormat = DateTimeUtils.formatHourAndMinute(superXFlightBean.getStartTime(), superXFlightBean.getStartCityTimeZone(),
                            DateFormat.is24HourFormat(mContext));
                    // setFlags replaces the paint's flag set, so only strike-through and
                    // anti-aliasing remain set on this view.
                    tvCancel.setText(preFormat);

                    // 原定时间加删除线
                    tvCancel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }

                tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));

                // 此为延误提醒效果
                if (mFlightEventList.size() > 1) {
                    // 多个航班时在前面加上航班号
                    tvSummary.setText(superXFlightBean.getFlightNumber() + mContext.getResources().getString(R.string.super_x_delay));
                } else {
                    // With one flight, the full delay string is used. With several, the flight
                    // number is joined to a shorter delay suffix.
                    tvSummary.setText(mContext.getResources().getString(R.string.super_x_flight_delay));
                }
                tvSummary.setTextColor(mContext.getResources().getColor(R.color.super_x_change_color));
                mContainer.addView(notificationView, layoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * 获取机票信息事件
     */
    private void updateFlightEventList() {
        LogUtil.debug(TAG, "updateFlightEventList");
        // Filters unexpired FLIGHT beans and sorts them with the same start-time and creation-time
        // rules as the train list.
        mFlightEventList.clear();
        // 获取当前所有机票事件
        if (mAllEventList != null && mAllEventList.size() > 0) {
            for (SuperXDataBean eventBean : mAllEventList) {
                if ("FLIGHT".equalsIgnoreCase(eventBean.getBusinessKey())) {
                    mFlightEventList.add(eventBean);
                }
            }
        }

        // 排序
        Collections.sort(mFlightEventList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEvents((SuperXDataBean) o1, (SuperXDataBean) o2);
            }

            int compareEvents(SuperXDataBean eventBean1, SuperXDataBean eventBean2) {
                SuperXFlightBean flightBean1 = GsonTool.fromJson(eventBean1.getData(), SuperXFlightBean.class);
                SuperXFlightBean flightBean2 = GsonTool.fromJson(eventBean2.getData(), SuperXFlightBean.class);
                if (flightBean1 == null || flightBean2 == null) {
                    LogUtil.debug(TAG, "Event parse fail!");
                    return Long.compare(eventBean1.getTimestamp(), eventBean2.getTimestamp());
                }

                if (flightBean1.getStartTime() == flightBean2.getStartTime()) {
                    return Long.compare(flightBean1.getCreateCardTime(), flightBean2.getCreateCardTime());
                }

                return Long.compare(flightBean1.getStartTime(), flightBean2.getStartTime());
            }
        });
    }

    /**
     * 获取起飞或开车的实际时间
     *
     * @param planTime    计划时间
     * @param readyTime   准备时间
     * @param realTime    实际时间
     * @return 起飞或开车的实际时间
     */
    private long getTicketDepartureTimeMillis(long planTime, long readyTime, long realTime) {
        // Positive values win in the order actual, prepared, planned. Example: plan 1000, prepared
        // 1500, actual 0 returns 1500; actual 1600 returns 1600; with both 0 it returns 1000.
        if (realTime > 0) {
            planTime = realTime;
        } else if (readyTime > 0) {
            planTime = readyTime;
        }

        LogUtil.debug(TAG, "getTicketDepartureTimeMillis time = " + planTime);
        return planTime;
    }

    /**
     * Builds one card for the earliest film. When several film events exist, it also shows a count
     * marker.
     */
    private void updateFilmView() {
        LogUtil.info(TAG, "updateFilmView");

        updateFilmEventList();

        if (mFilmEventList == null || mFilmEventList.size() == 0) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            return;
        }

        SuperXFilmBean superXFilmBean = GsonTool.fromJson(mFilmEventList.get(0).getData(), SuperXFilmBean.class);
        if (superXFilmBean == null) {
            LogUtil.debug(TAG, "Event parse fail!");
            return;
        }
        LogUtil.debug(TAG, "event = " + superXFilmBean);

        updateBusinessKey("FILM");

        // 添加通知卡片
        notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_film, null);
        TextView tvTitle = notificationView.findViewById(R.id.tv_title);
        TextView tvSummary = notificationView.findViewById(R.id.tv_summary);
        TextView tvAmPm = notificationView.findViewById(R.id.tv_am_pm);
        TextView tvMarkerCount = notificationView.findViewById(R.id.tv_marker_count);

        tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
        tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));
        tvAmPm.setTypeface(FontUtils.getTypeface(mContext, 60));
        tvMarkerCount.setTypeface(FontUtils.getTypeface(mContext, 60));

        // Film and meeting times use the default time zone, while train and flight times use the
        // start city's zone.
        tvTitle.setText(DateTimeUtils.formatTimeMillis(superXFilmBean.getStartTime(), DateFormat.is24HourFormat(mContext)));
        tvSummary.setText(superXFilmBean.getSeatNumber());
        tvAmPm.setText(DateTimeUtils.getAmPm(superXFilmBean.getStartTime(), TimeZone.getDefault()));
        tvAmPm.setVisibility(DateFormat.is24HourFormat(mContext) ? View.INVISIBLE : View.VISIBLE);

        // 多条事件时显示数量标记
        if (mFilmEventList != null && mFilmEventList.size() > 1) {
            // The marker appears only for two or more films. Its background is a drawable built by
            // MarkerDrawableFactory from the count; otherwise the marker view is removed from
            // layout.
            tvMarkerCount.setVisibility(View.VISIBLE);
            Drawable drawable = MarkerDrawableFactory.createDrawable(mFilmEventList.size(), mContext.getResources(), 10, 6);
            tvMarkerCount.setBackground(drawable);
        } else {
            tvMarkerCount.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(notificationView, layoutParams);
    }

    private void updateFilmEventList() {
        LogUtil.debug(TAG, "updateFilmEventList");
        // Films are sorted by start time ascending. Unparsable pairs fall back to wrapper
        // timestamps, and equal start times have no further tie-break.
        mFilmEventList.clear();
        // 获取当前所有电影事件
        if (mAllEventList != null && mAllEventList.size() > 0) {
            for (SuperXDataBean eventBean : mAllEventList) {
                if ("FILM".equalsIgnoreCase(eventBean.getBusinessKey())) {
                    mFilmEventList.add(eventBean);
                }
            }
        }

        // 排序
        Collections.sort(mFilmEventList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEvents((SuperXDataBean) o1, (SuperXDataBean) o2);
            }

            int compareEvents(SuperXDataBean eventBean1, SuperXDataBean eventBean2) {
                SuperXFilmBean filmBean1 = GsonTool.fromJson(eventBean1.getData(), SuperXFilmBean.class);
                SuperXFilmBean filmBean2 = GsonTool.fromJson(eventBean2.getData(), SuperXFilmBean.class);
                if (filmBean1 == null || filmBean2 == null) {
                    return Long.compare(eventBean1.getTimestamp(), eventBean2.getTimestamp());
                }

                return Long.compare(filmBean1.getStartTime(), filmBean2.getStartTime());
            }
        });
    }


    /**
     * Builds the card for the earliest meeting. Its state code chooses whether a cancelled or
     * conflict note is shown.
     */
    private void updateMeetingView() {
        LogUtil.info(TAG, "updateMeetingView");

        updateMeetingEventList();

        if (mMeetingEventList == null || mMeetingEventList.size() == 0) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            return;
        }

        SuperXMeetingBean superXMeetingBean = GsonTool.fromJson(mMeetingEventList.get(0).getData(), SuperXMeetingBean.class);
        if (superXMeetingBean == null) {
            LogUtil.debug(TAG, "Event parse fail!");
            return;
        }
        LogUtil.debug(TAG, "event = " + superXMeetingBean);

        updateBusinessKey("MEETING");

        // 添加通知卡片
        notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_meeting, null);
        TextView tvTitle = notificationView.findViewById(R.id.tv_title);
        TextView tvSummary = notificationView.findViewById(R.id.tv_summary);
        TextView tvSubsidiary = notificationView.findViewById(R.id.tv_title_subsidiary);
        TextView tvAmPm = notificationView.findViewById(R.id.tv_am_pm);

        tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
        tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));
        tvSubsidiary.setTypeface(FontUtils.getTypeface(mContext, 60));
        tvAmPm.setTypeface(FontUtils.getTypeface(mContext, 60));

        // 构造卡片
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // States -1 and 2 show no note, 1 shows the cancel note, and 3 shows the conflict note.
        // Any other state adds no view.
        int currentState = superXMeetingBean.getState();
        switch (currentState) {
            case -1:
            case 2:
                // 不显示附加说明
                tvTitle.setText(DateTimeUtils.formatTimeMillis(superXMeetingBean.getBeginTime(), DateFormat.is24HourFormat(mContext)));
                tvSummary.setText(superXMeetingBean.getTopic());
                tvSubsidiary.setVisibility(View.GONE);

                tvAmPm.setText(DateTimeUtils.getAmPm(superXMeetingBean.getBeginTime(), TimeZone.getDefault()));
                tvAmPm.setVisibility(DateFormat.is24HourFormat(mContext) ? View.INVISIBLE : View.VISIBLE);
                mContainer.addView(notificationView, layoutParams);
                break;
            case 1:
                // 取消状态
                tvTitle.setText(DateTimeUtils.formatTimeMillis(superXMeetingBean.getBeginTime(), DateFormat.is24HourFormat(mContext)));
                tvSummary.setText(superXMeetingBean.getTopic());
                tvSubsidiary.setText(R.string.super_x_meeting_cancel);
                tvSubsidiary.setVisibility(View.VISIBLE);

                tvAmPm.setText(DateTimeUtils.getAmPm(superXMeetingBean.getBeginTime(), TimeZone.getDefault()));
                tvAmPm.setVisibility(DateFormat.is24HourFormat(mContext) ? View.INVISIBLE : View.VISIBLE);
                mContainer.addView(notificationView, layoutParams);
                break;
            case 3:
                // 冲突状态
                tvTitle.setText(DateTimeUtils.formatTimeMillis(superXMeetingBean.getBeginTime(), DateFormat.is24HourFormat(mContext)));
                tvSummary.setText(superXMeetingBean.getTopic());
                tvSubsidiary.setText(R.string.super_x_meeting_conflict);
                tvSubsidiary.setVisibility(View.VISIBLE);

                tvAmPm.setText(DateTimeUtils.getAmPm(superXMeetingBean.getBeginTime(), TimeZone.getDefault()));
                tvAmPm.setVisibility(DateFormat.is24HourFormat(mContext) ? View.INVISIBLE : View.VISIBLE);
                mContainer.addView(notificationView, layoutParams);
                break;
            default:
                break;
        }
    }

    private void updateMeetingEventList() {
        LogUtil.debug(TAG, "updateMeetingEventList");
        // Meetings are ordered by begin time. Equal begin times are ordered by the payload id in
        // ascending order, through an int subtraction.
        mMeetingEventList.clear();
        // 获取当前所有会议事件
        if (mAllEventList != null && mAllEventList.size() > 0) {
            for (SuperXDataBean eventBean : mAllEventList) {
                if ("MEETING".equalsIgnoreCase(eventBean.getBusinessKey())) {
                    mMeetingEventList.add(eventBean);
                }
            }
        }

        // 排序
        Collections.sort(mMeetingEventList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEvents((SuperXDataBean) o1, (SuperXDataBean) o2);
            }

            int compareEvents(SuperXDataBean eventBean1, SuperXDataBean eventBean2) {
                SuperXMeetingBean content1 = GsonTool.fromJson(eventBean1.getData(), SuperXMeetingBean.class);
                SuperXMeetingBean content2 = GsonTool.fromJson(eventBean2.getData(), SuperXMeetingBean.class);
                if (content1 == null || content2 == null) {
                    LogUtil.debug(TAG, "Event parse fail!");
                    return Long.compare(eventBean1.getTimestamp(), eventBean2.getTimestamp());
                }

                if (content1.getBeginTime() == content2.getBeginTime()) {
                    // A negative result puts content1 first. Example: ids 4 and 7 give -3, so id 4
                    // is shown first.
                    return content1.getId() - content2.getId();
                }

                return Long.compare(content1.getBeginTime(), content2.getBeginTime());
            }
        });
    }

    /**
     * Builds one express card from up to three status groups. The layout depends on how many
     * groups are non-empty, and counts are shown rather than a single parcel.
     */
    private void updateExpressView() {
        LogUtil.info(TAG, "updateExpressView");

        updateExpressEventList();

        // Unlike the other builders, the key is set to EXPRESS before any check, so a refresh that
        // builds no express card still advances the keys.
        updateBusinessKey("EXPRESS");

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The count is from 0 to 3. Zero matches no case, so no view is added and notificationView
        // keeps its previous value.
        int stateNum = getExpressStateNum();
        switch (stateNum) {
            case 1:
                // 单状态代码
                notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_express_one_state, null);
                RelativeLayout rootView = notificationView.findViewById(R.id.rl_notification_root);
                TextView tvTitle = notificationView.findViewById(R.id.tv_title);
                TextView tvSummary = notificationView.findViewById(R.id.tv_summary);

                tvTitle.setTypeface(FontUtils.getTypeface(mContext, 65));
                tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));

                // With one group present, the check order is delivering, then agent sign, then
                // signed. The first non-empty group sets the background, title and count summary.
                if (mExpressDeliveringEventList != null && mExpressDeliveringEventList.size() > 0) {
                    rootView.setBackgroundResource(R.drawable.super_x_express_delivering);
                    tvTitle.setText(R.string.super_x_express_delivering);
                    tvSummary.setText(mContext.getResources().getString(R.string.super_x_express_summary, mExpressDeliveringEventList.size()));

                } else if (mExpressAgentSignEventList != null && mExpressAgentSignEventList.size() > 0) {
                    SuperXExpressBean superXExpressBean = GsonTool.fromJson(mExpressAgentSignEventList.get(0).getData(), SuperXExpressBean.class);
                    if (superXExpressBean == null) {
                        LogUtil.debug(TAG, "Event parse fail!");
                        return;
                    }

                    // The scan background is chosen only when exactly one agent-signed parcel
                    // exists and its scan deeplink is non-null.
                    if (mExpressAgentSignEventList.size() == 1 && superXExpressBean.getScanDeeplink() != null) {
                        rootView.setBackgroundResource(R.drawable.super_x_express_agent_sign_scan);
                    } else {
                        rootView.setBackgroundResource(R.drawable.super_x_express_agent_sign);
                    }
                    tvTitle.setText(R.string.super_x_express_agent_sign);
                    tvSummary.setText(mContext.getResources().getString(R.string.super_x_express_summary, mExpressAgentSignEventList.size()));

                } else if (mExpressSignEventList != null && mExpressSignEventList.size() > 0) {
                    rootView.setBackgroundResource(R.drawable.super_x_express_sign);
                    tvTitle.setText(R.string.super_x_express_sign);
                    tvSummary.setText(mContext.getResources().getString(R.string.super_x_express_summary, mExpressSignEventList.size()));
                }
                // The card is added whichever group matched. An agent-signed payload that fails to
                // parse returns before this line, so no view is added.
                mContainer.addView(notificationView, layoutParams);
                break;

            case 2:
                // 显示两行代码
                notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_express_two_state, null);
                ImageView firstThumb = notificationView.findViewById(R.id.iv_state_first_thumb);
                TextView firstTitle = notificationView.findViewById(R.id.tv_state_first_title);
                TextView firstMarkerCount = notificationView.findViewById(R.id.tv_state_first_marker_count);
                ImageView secondThumb = notificationView.findViewById(R.id.iv_state_second_thumb);
                TextView secondTitle = notificationView.findViewById(R.id.tv_state_second_title);
                TextView secondMarkerCount = notificationView.findViewById(R.id.tv_state_second_marker_count);

                firstTitle.setTypeface(FontUtils.getTypeface(mContext, 60));
                firstMarkerCount.setTypeface(FontUtils.getTypeface(mContext, 60));
                secondTitle.setTypeface(FontUtils.getTypeface(mContext, 60));
                secondMarkerCount.setTypeface(FontUtils.getTypeface(mContext, 60));

                // With two groups, the empty one decides the pair. Example: delivering 2, agent 0,
                // signed 1 fails the first test, matches the second, and shows delivering 2 and
                // signed 1.
                if (mExpressDeliveringEventList != null && mExpressDeliveringEventList.size() == 0) {
                    // 无派件中：显示代收件和签收件
                    firstThumb.setImageResource(R.drawable.super_x_express_agent_sign_ic);
                    firstTitle.setText(R.string.super_x_express_agent_sign);

                    Drawable firstDrawable = MarkerDrawableFactory.createDrawable(mExpressAgentSignEventList.size(), mContext.getResources(), 10, 6);
                    firstMarkerCount.setBackground(firstDrawable);

                    secondThumb.setImageResource(R.drawable.super_x_express_sign_ic);
                    secondTitle.setText(R.string.super_x_express_sign);

                    Drawable secondDrawable = MarkerDrawableFactory.createDrawable(mExpressSignEventList.size(), mContext.getResources(), 10, 6);
                    secondMarkerCount.setBackground(secondDrawable);

                    mContainer.addView(notificationView, layoutParams);
                } else if (mExpressAgentSignEventList != null && mExpressAgentSignEventList.size() == 0) {
                    // 无代收件：显示派件中和签收件
                    firstThumb.setImageResource(R.drawable.super_x_express_delivering_ic);
                    firstTitle.setText(R.string.super_x_express_delivering);

                    Drawable firstDrawable = MarkerDrawableFactory.createDrawable(mExpressDeliveringEventList.size(), mContext.getResources(), 10, 6);
                    firstMarkerCount.setBackground(firstDrawable);

                    secondThumb.setImageResource(R.drawable.super_x_express_sign_ic);
                    secondTitle.setText(R.string.super_x_express_sign);

                    Drawable secondDrawable = MarkerDrawableFactory.createDrawable(mExpressSignEventList.size(), mContext.getResources(), 10, 6);
                    secondMarkerCount.setBackground(secondDrawable);

                    mContainer.addView(notificationView, layoutParams);
                } else if (mExpressSignEventList != null && mExpressSignEventList.size() == 0) {
                    // 无签收件：显示派件中和代收件
                    firstThumb.setImageResource(R.drawable.super_x_express_delivering_ic);
                    firstTitle.setText(R.string.super_x_express_delivering);

                    Drawable firstDrawable = MarkerDrawableFactory.createDrawable(mExpressDeliveringEventList.size(), mContext.getResources(), 10, 6);
                    firstMarkerCount.setBackground(firstDrawable);

                    secondThumb.setImageResource(R.drawable.super_x_express_agent_sign_ic);
                    secondTitle.setText(R.string.super_x_express_agent_sign);

                    Drawable secondDrawable = MarkerDrawableFactory.createDrawable(mExpressAgentSignEventList.size(), mContext.getResources(), 10, 6);
                    secondMarkerCount.setBackground(secondDrawable);

                    mContainer.addView(notificationView, layoutParams);
                }
                break;
            case 3:
                // 显示多状态代码
                notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_express_three_state, null);
                TextView tvDeliveringTitle = notificationView.findViewById(R.id.tv_delivering_title);
                TextView tvAgentSignTitle = notificationView.findViewById(R.id.tv_agent_sign_title);
                TextView tvSignTitle = notificationView.findViewById(R.id.tv_sign_title);
                TextView tvDeliveringMarkerCount = notificationView.findViewById(R.id.tv_state_delivering_marker_count);
                TextView tvAgentSignMarkerCount = notificationView.findViewById(R.id.tv_state_agent_sign_marker_count);
                TextView tvSignMarkerCount = notificationView.findViewById(R.id.tv_state_sign_marker_count);

                tvDeliveringTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
                tvAgentSignTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
                tvSignTitle.setTypeface(FontUtils.getTypeface(mContext, 55));

                tvDeliveringMarkerCount.setTypeface(FontUtils.getTypeface(mContext, 60));
                tvAgentSignMarkerCount.setTypeface(FontUtils.getTypeface(mContext, 60));
                tvSignMarkerCount.setTypeface(FontUtils.getTypeface(mContext, 60));

                // All three markers are built from their group sizes. This case is reached only
                // when every group is non-empty.
                Drawable stateDrawable = MarkerDrawableFactory.createDrawable(mExpressDeliveringEventList.size(), mContext.getResources(), 10, 6);
                tvDeliveringMarkerCount.setBackground(stateDrawable);

                stateDrawable = MarkerDrawableFactory.createDrawable(mExpressAgentSignEventList.size(), mContext.getResources(), 10, 6);
                tvAgentSignMarkerCount.setBackground(stateDrawable);

                stateDrawable = MarkerDrawableFactory.createDrawable(mExpressSignEventList.size(), mContext.getResources(), 10, 6);
                tvSignMarkerCount.setBackground(stateDrawable);

                mContainer.addView(notificationView, layoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * Splits unexpired EXPRESS beans into delivering, agent-signed and signed lists by their
     * payload status. Unknown statuses are dropped.
     */
    private void updateExpressEventList() {
        LogUtil.info(TAG, "updateExpressEventList");
        mExpressDeliveringEventList.clear();
        mExpressAgentSignEventList.clear();
        mExpressSignEventList.clear();

        // 获取当前所有快递事件，并按状态分组
        if (mAllEventList != null && mAllEventList.size() > 0) {
            for (SuperXDataBean eventBean : mAllEventList) {
                if ("EXPRESS".equalsIgnoreCase(eventBean.getBusinessKey())) {
                    SuperXExpressBean expressBean = GsonTool.fromJson(eventBean.getData(), SuperXExpressBean.class);
                    if (expressBean == null) {
                        LogUtil.debug(TAG, "Event parse fail!");
                        // A failed parse stops the loop. Beans after it in mAllEventList are not
                        // grouped, and the groups filled so far are what the view builder counts.
                        return;
                    }

                    // Status strings are matched exactly and with case, unlike the business key,
                    // which is compared ignoring case.
                    switch (expressBean.getStatus()) {
                        case "DELIVERING":
                            mExpressDeliveringEventList.add(eventBean);
                            break;
                        case "AGENT_SIGN":
                            mExpressAgentSignEventList.add(eventBean);
                            break;
                        case "SIGN":
                            mExpressSignEventList.add(eventBean);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Counts how many of the three status groups are non-empty. Example: delivering 0, agent 3,
     * signed 1 gives 2.
     */
    private int getExpressStateNum() {
        int stateNumber = 0;
        if (mExpressDeliveringEventList != null && mExpressDeliveringEventList.size() > 0) {
            stateNumber++;
        }

        if (mExpressAgentSignEventList != null && mExpressAgentSignEventList.size() > 0) {
            stateNumber++;
        }

        if (mExpressSignEventList != null && mExpressSignEventList.size() > 0) {
            stateNumber++;
        }

        LogUtil.debug(TAG, "getExpressStateNum  num = " + stateNumber);
        return stateNumber;
    }

    /**
     * Uses the newest event overall as the taxi payload. onRefresh calls this only when that
     * event's key is TAXI, so no separate taxi list is kept.
     */
    private void updateTaxiView() {
        LogUtil.info(TAG, "updateTaxiView");

        SuperXTaxiBean taxiBean = GsonTool.fromJson(mAllEventList.get(0).getData(), SuperXTaxiBean.class);
        if (taxiBean == null) {
            LogUtil.debug(TAG, "Event parse fail!");
            return;
        }

        LogUtil.debug(TAG, "event = " + taxiBean);

        updateBusinessKey("TAXI");

        // 添加通知卡片
        notificationView = LayoutInflater.from(mContext).inflate(R.layout.super_x_taxi, null);
        RelativeLayout rootView = notificationView.findViewById(R.id.rl_notification_root);
        TextView tvTitle = notificationView.findViewById(R.id.tv_title);
        TextView tvTitleSmall = notificationView.findViewById(R.id.tv_title_small);
        TextView tvSummary = notificationView.findViewById(R.id.tv_summary);

        tvTitle.setTypeface(FontUtils.getTypeface(mContext, 55));
        tvTitleSmall.setTypeface(FontUtils.getTypeface(mContext, 65));
        tvSummary.setTypeface(FontUtils.getTypeface(mContext, 60));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Scene codes choose between the large title and the small title and pick the background.
        // Scenes not listed add no view.
        switch (taxiBean.getScene()) {
            case 3:
                tvTitle.setText(taxiBean.getTitle());
                tvSummary.setText(taxiBean.getSubTitle());
                rootView.setBackgroundResource(R.drawable.super_x_taxi_queue);
                mContainer.addView(notificationView, layoutParams);
                break;
            case 4:
                tvTitleSmall.setText(taxiBean.getTitle());
                tvSummary.setText(taxiBean.getSubTitle());
                rootView.setBackgroundResource(R.drawable.super_x_taxi_queue);
                mContainer.addView(notificationView, layoutParams);
                break;
            case 6:
                tvTitleSmall.setText(taxiBean.getTitle());
                tvSummary.setText(taxiBean.getSubTitle());
                rootView.setBackgroundResource(R.drawable.super_x_taxi_unresponse);
                mContainer.addView(notificationView, layoutParams);
                break;
            case 7:
                // In scene 7, only sub-scene "7-2" uses the small title. Every other sub-scene
                // uses the large one.
                if ("7-2".equalsIgnoreCase(taxiBean.getSubScene())) {
                    tvTitleSmall.setText(taxiBean.getTitle());
                } else {
                    tvTitle.setText(taxiBean.getTitle());
                }

                tvSummary.setText(taxiBean.getSubTitle());
                rootView.setBackgroundResource(R.drawable.super_x_taxi_coming);
                mContainer.addView(notificationView, layoutParams);
                break;
            case 8:
                tvTitle.setText(taxiBean.getTitle());
                tvSummary.setText(taxiBean.getSubTitle());
                rootView.setBackgroundResource(R.drawable.super_x_taxi_arrived);
                mContainer.addView(notificationView, layoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * 处理View的切换，并更新动画
     */
    public void isRegistered() {
        // Chooses the animation from the business key pair left by the builder. Both keys known
        // and equal plays the update, both known and different plays the change, and last unknown
        // with current known on a first show plays the enter.
        LogUtil.debug(TAG, "startAnim");
        // Example: TRAIN shown, then TRAIN again plays the update animation; TRAIN then FLIGHT
        // plays the change animation.
        if (mLastBusinessKey.equalsIgnoreCase(mCurrenttBusinessKey)) {
            if (!"Unknown".equalsIgnoreCase(mCurrenttBusinessKey) && !"Unknown".equalsIgnoreCase(mLastBusinessKey)) {
                onHide();
            }
        } else {
            if (!"Unknown".equalsIgnoreCase(mCurrenttBusinessKey) && !"Unknown".equalsIgnoreCase(mLastBusinessKey)) {
                onDestroy();
            } else if ("Unknown".equalsIgnoreCase(mLastBusinessKey) && !"Unknown".equalsIgnoreCase(mCurrenttBusinessKey) && mIsFirstShow) {
                // The enter animation runs once after each reset. Clearing mIsFirstShow also makes
                // the next non-first refresh restore the height and visibility itself.
                onShow();
                mIsFirstShow = false;
            }
        }
    }

    /**
     * 动画停止处理
     */
    public void stopAnim() {
        // Called before each refresh and on release, so a new animation never starts while an old
        // one is still running on the same views.
        LogUtil.debug(TAG, "stopAnim");
        if (mAnimator != null) {
            mAnimator.stopAnimator();
        }
    }

    /**
     * 第一次展示View
     */
    @Override
    public void onShow() {
        // Passes the image, container and root container to the enter animation. Message 1 and
        // isRegistered both call this.
        if (mAnimator != null) {
            mAnimator.playEnterAnimation(mImageView, mContainer, mRootContainer);
        }
    }

    /**
     * 同类型卡片的更新
     */
    @Override
    public void onHide() {
        // Animates from the previous card to the new card of the same type.
        if (mAnimator != null) {
            mAnimator.playUpdateAnimation(previousView, notificationView);
        }
    }

    /**
     * 不同类型卡片的切换
     */
    @Override
    public void onDestroy() {
        // Animates from the previous card to a card of another type, and also receives the image
        // view.
        if (mAnimator != null) {
            mAnimator.playChangeAnimation(mImageView, previousView, notificationView);
        }
    }
}
