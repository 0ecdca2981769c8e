/*
 * Shows one card for the most important pending event (train, flight, film, meeting, express
 * parcels, ride-hailing or a health-widget item) and animates between successive cards. A refresh,
 * posted through the handler or called directly, takes the event map from getManager(), drops null
 * and expired entries, and ranks the rest by priority and then by recency. It then dispatches on
 * the top event's business key to a per-category method, which parses that category's data,
 * filters and sorts its events, inflates a layout into currentView and adds it to the container.
 * The previous card is kept as lastView so startAnim can choose an enter, update or change
 * animation from the last and current business keys. bindViews must run before a refresh does any
 * work, and onStart detaches the views so refreshes do nothing until the next bind. Each refresh
 * that shows a card may also send one tracking event, skipped when the scene, status and id match
 * the last report.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.assistant.vcorentsdk.template.ContentTemp01;
import com.vivo.nightpearl.Bean.SuperXDataBean;
import com.vivo.nightpearl.Bean.SuperXExpressBean;
import com.vivo.nightpearl.Bean.SuperXFilmBean;
import com.vivo.nightpearl.Bean.SuperXFlightBean;
import com.vivo.nightpearl.Bean.SuperXMeetingBean;
import com.vivo.nightpearl.Bean.SuperXTaxiBean;
import com.vivo.nightpearl.Bean.SuperXTrainBean;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.MarkerDrawableFactory;
import com.vivo.nightpearl.utils.SuperXUtils;
import com.vivo.nightpearl.utils.ThemeIconUtils;
import com.vivo.nightpearl.view.RoundRectFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Overrides the bind, start, refresh and show/hide/destroy hooks of BaseSuperXControllerAdapter,
 * and uses the inherited getManager() as the source of events. The fields are read and written
 * without locking. Handler messages are delivered on the thread whose looper was current when the
 * adapter was built.
 */
public class SuperXControllerAdapterV2 extends BaseSuperXControllerAdapter {
    private static final String TAG = "SuperXControllerAdapterV2";

    /**
     * True until the enter animation has started for a first card. startAnim clears it, and
     * onRefresh sets it back when no event remains. While it is true, onRefresh leaves the parent
     * height and visibility alone and lets the enter animation reveal the views. onStart does not
     * reset it.
     */
    private boolean firstUpdate = true;
    private ViewGroup container = null;
    private ViewGroup parentView = null;
    private ImageView iconView = null;
    /**
     * Business keys of the previous and the current card, with "Unknown" as the marker for no
     * card. updateBusinessKey shifts current into last, and startAnim compares the two, ignoring
     * case, to choose an animation.
     */
    private String lastBusinessKey = "Unknown";
    private String currentBusinessKey = "Unknown";
    /**
     * Valid events from the latest refresh, rebuilt on every onRefresh and sorted so that index 0
     * is the card to show. The per-category lists below are filtered from it by their update
     * methods and rebuilt each time those methods run.
     */
    private List<SuperXDataBean> allEvents = new ArrayList<>();
    private List<SuperXDataBean> trainEvents = new ArrayList<>();
    private List<SuperXDataBean> flightEvents = new ArrayList<>();
    private List<SuperXDataBean> filmEvents = new ArrayList<>();
    private List<SuperXDataBean> meetingEvents = new ArrayList<>();
    /**
     * Express events split by status string. The number of these three lists that are non-empty
     * decides whether the one-, two- or three-state express layout is used.
     */
    private List<SuperXDataBean> expressDeliveringEvents = new ArrayList<>();
    private List<SuperXDataBean> expressAgentSignEvents = new ArrayList<>();
    private List<SuperXDataBean> expressSignEvents = new ArrayList<>();
    private SuperXAnimator animator = new SuperXAnimator();
    /**
     * Snapshot of getManager().getEvents(), taken at the start of each refresh and only read
     * during that refresh.
     */
    private HashMap<String, SuperXDataBean> eventMap;
    /**
     * currentView is the card inflated by the latest dispatch. lastView holds the card that was
     * current before it, and it is added back to the container so the update and change animations
     * can run from the old card to the new one.
     */
    private View currentView;
    private View lastView;
    /**
     * Tracking values read from the shown event's data under reportParams. When an event has no
     * data, they keep the values from the previous refresh.
     */
    String reportSceneCode = ""; // 上报打点
    String reportStatus = ""; // 上报打点
    /**
     * Keys of the last report sent. A new report goes out only when the scene, the status or the
     * id differs. SuperX reports update only the scene and the status, and health reports update
     * only the id.
     */
    private String lastSceneCode = ""; // 上次上报的场景
    private String lastStatus = ""; // 上次上报的状态
    private String lastEventId = ""; // 上次上报的健康事件id
    private Context context;
    private UpdateHandler uiHandler;


    /**
     * The handler is created here, so its messages run on the looper of the thread that creates
     * the adapter. No views are bound yet, so every refresh returns at once until bindViews.
     */
    public SuperXControllerAdapterV2() {
        context = AODApplication.getAppContext();
        uiHandler = new UpdateHandler(this);
    }

    /**
     * Maps message codes to lifecycle calls: 0 is refresh, 1 show, 2 hide and 3 destroy, and any
     * other code is ignored. It holds the adapter through a WeakReference, so a queued message
     * does not keep a discarded adapter reachable, and it drops the message once the adapter has
     * been collected.
     */
    private static class UpdateHandler extends Handler {
        private WeakReference<SuperXControllerAdapterV2> controllerRef;

        UpdateHandler(SuperXControllerAdapterV2 controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LogUtil.debug(TAG, "handleMessage msg = " + msg.what);
            SuperXControllerAdapterV2 controller = controllerRef.get();
            if (controller == null) {
                LogUtil.debug(TAG, "Controller is recycled !");
                return;
            }

            // Only the refresh is wrapped in a try block. An exception while parsing or inflating
            // a card is logged rather than escaping the handler, while exceptions from the three
            // animation calls propagate.
            switch (msg.what) {
                case 0:
                    try {
                        controller.onRefresh();
                    } catch (Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    break;

                case 1:
                    controller.onShow();
                    break;

                case 2:
                    controller.onHide();
                    break;

                case 3:
                    controller.onDestroy();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stores the three views and gives each of them the same width and height from the os2
     * notification dimensions. It rounds the container's corners to the system fillet radius, then
     * posts message 0, so the first refresh runs later through the handler rather than inside this
     * call.
     */
    @Override
    public void bindViews(ImageView imageView, ViewGroup container, ViewGroup parentView) {
        LogUtil.info(TAG, "addView");
        this.iconView = imageView;
        SuperXUtils.setViewSize(iconView,
                (int) context.getResources().getDimension(R.dimen.super_x_os2_notification_width),
                (int) context.getResources().getDimension(R.dimen.super_x_os2_notification_height));
        this.container = container;
        try {

            // The cast throws ClassCastException when the container is not a RoundRectFrameLayout.
            // The catch logs it and binding carries on without a radius.
            RoundRectFrameLayout roundRectFrameLayout = (RoundRectFrameLayout) this.container;
            int systemFillet = ThemeIconUtils.getSystemFillet(context);
            roundRectFrameLayout.setRadius(systemFillet);

        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        SuperXUtils.setViewSize(this.container,
                (int) context.getResources().getDimension(R.dimen.super_x_os2_notification_width),
                (int) context.getResources().getDimension(R.dimen.super_x_os2_notification_height));
        //定义的父布局
        this.parentView = parentView;
        SuperXUtils.setViewSize(this.parentView,
                (int) context.getResources().getDimension(R.dimen.super_x_os2_notification_width),
                (int) context.getResources().getDimension(R.dimen.super_x_os2_notification_height));
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Detaches the adapter from its views. It stops any running animation, empties the container,
     * hides the icon and nulls the view references, so later refreshes return at once until
     * bindViews runs again. The business keys go back to "Unknown", but firstUpdate and the
     * last-report keys keep their values.
     */
    @Override
    public void onStart() {
        LogUtil.info(TAG, "removeView");
        stopAnim();
        if (container != null) {
            container.removeAllViews();
        }
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        container = null;
        parentView = null;
        currentView = null;
        lastView = null;
        lastBusinessKey = "Unknown";
        currentBusinessKey = "Unknown";
    }

    /**
     * Rebuilds and shows the card for the highest-ranked event. The order is: stop the animation,
     * snapshot the events, clear the container, keep the non-null unexpired events, sort them, and
     * dispatch on the top event's key. Then restore the shared background on the new card, add the
     * old card back, start the chosen animation, and report if needed. When nothing is left, the
     * whole area is collapsed and the state is reset.
     */
    @Override
    public void onRefresh() {
        LogUtil.debug(TAG, "updateView");
        // With no bound container there is nowhere to draw. This is the state before bindViews and
        // after onStart.
        if (container == null) {
            return;
        }

        stopAnim();
        eventMap = getManager().getEvents();
        allEvents.clear();
        // Removing all children also detaches the previous card. That lets it be added back below
        // as lastView, since addView rejects a view that still has a parent.
        container.removeAllViews();
        if (eventMap != null && !eventMap.isEmpty()) {
            for (String key : eventMap.keySet()) {
                SuperXDataBean event = eventMap.get(key);
                if (event == null) {
                    LogUtil.info(TAG, "Value is unknown for this key!");
                    continue;
                }
                if (SuperXUtils.isBeanExpired(event)) {
                    // 事件是否过期（过期不展示）
                    LogUtil.info(TAG, "Event is expired, ignore ! id = " + event.getId());
                    continue;
                }
                allEvents.add(event);
            }

            // Orders by priority from high to low, then by timestamp from new to old. Example:
            // priorities 3 and 1 put the priority-3 event first, and two priority-2 events with
            // timestamps 500 and 900 put the 900 one first. So index 0 is the newest event of the
            // highest priority.
            Collections.sort(allEvents, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareEvents((SuperXDataBean) object1, (SuperXDataBean) object2);
                }

                private int compareEvents(SuperXDataBean container1,
                                          SuperXDataBean container2) {
                    if (container1.getPriority() == container2.getPriority()) {
                        return Long.compare(container2.getTimestamp(), container1
                                .getTimestamp());
                    }
                    return container2.getPriority() - container1.getPriority();
                }
            });

            LogUtil.debug(TAG, "list = " + allEvents.toString());
            if (allEvents != null && allEvents.size() > 0) {
                SuperXDataBean event = allEvents.get(0);
                // On the first card the enter animation reveals the views, so height and
                // visibility are only forced here for later cards. The height used is
                // super_x_notification_height, while bindViews sized the parent with the os2
                // dimension.
                if (!firstUpdate) {
                    parentView.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.super_x_notification_height);
                    iconView.setVisibility(View.VISIBLE);
                    container.setVisibility(View.VISIBLE);
                }
                // Saves the card now on screen before the dispatch below overwrites currentView.
                // If the chosen method returns before inflating, currentView still refers to this
                // same card.
                lastView = currentView;

                // Keys are matched exactly and with case here, while the category filters use
                // equalsIgnoreCase. A key that matches no case inflates nothing and leaves the
                // business keys unchanged.
                switch (event.getBusinessKey()) {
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
                    case "health_widget":
                        updateHealthView();
                        break;
                    default:

                        break;
                }
                // Sets the transparent background and the themed fillet frame on whichever card
                // was just inflated, so every category shares them. A layout without
                // rl_notification_root skips this step.
                RelativeLayout relativeLayout = currentView.findViewById(R.id.rl_notification_root);
                if (relativeLayout != null) {
                    relativeLayout.setBackgroundResource(R.drawable.super_x_os2_background_frame_transparent);
                    relativeLayout.setForeground(context.getDrawable(ThemeIconUtils
                            .getFilletBackgroundFrame()));
                }
                // The previous card is added after the new one, so it comes later in the
                // container's child order, and the animator then receives both views.
                if (lastView != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    container.addView(lastView, layoutParams);
                }
                // Must come after the dispatch, because the update methods call updateBusinessKey,
                // and startAnim decides from the keys set there.
                startAnim();
                if (event.getData() != null) {
                    // getNestedJsonString reads data.reportParams.sceneCode and
                    // data.reportParams.status. With null data, the previous values are reused for
                    // the change check below.
                    reportSceneCode = GsonTool.getNestedJsonString(event.getData(), "reportParams", "sceneCode");
                    reportStatus = GsonTool.getNestedJsonString(event.getData(), "reportParams", "status");

                }
                String inf_name = event.getBusinessKey();
                String id = event.getId();
                // A report is sent when any of the three keys has changed. The health branch
                // records only the id, and the SuperX branch only the scene and the status. So
                // each branch's next check also compares against values the other branch may have
                // left.
                if (!lastSceneCode.equals(reportSceneCode) || !lastStatus.equals(reportStatus) || !lastEventId.equals(id)) {
                    if ("health_widget".equals(event.getBusinessKey())) {
                        reportHealthEvent(inf_name, id);
                        lastEventId = id;
                    } else {
                        reportSuperXEvent(reportSceneCode, reportStatus, event.getId());
                        lastSceneCode = reportSceneCode;
                        lastStatus = reportStatus;
                    }
                }
            }
        }
        // Runs when the map was null or empty and also when every entry was null or expired,
        // because allEvents was cleared above. It hides the views, forgets both cards, resets the
        // keys to "Unknown", and sets firstUpdate so the next card plays the enter animation. It
        // then collapses the parent to zero height.
        if (allEvents.isEmpty()) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            // reset environment and remove resource
            iconView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            currentView = null;
            lastView = null;
            lastBusinessKey = "Unknown";
            currentBusinessKey = "Unknown";
            firstUpdate = true;
            parentView.getLayoutParams().height = 0;

        }


    }

    /**
     * Sends the tracking event with the business key and the event id as two separate fields. Any
     * exception from the tracker is logged here instead of reaching onRefresh.
     */
    private void reportHealthEvent(String inf_name, String id) {

        try {
            LogUtil.info(TAG, "reportHealthEvent " + inf_name + " " + id);
            Map<String, String> traceMap = new HashMap<>();
            traceMap.put("inf_name", inf_name);
            traceMap.put("id", id);
            CdcTracker.getInstance().trackEvent("001|004|02|074", traceMap);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }

    }

    /**
     * Uses the same event code as the health report, but tags it with server "smartscene" and
     * packs scene, status and id into one JSON string under server_info, for example
     * {"scene":"S","status":"T","id":"42"}. A JSONException from put is caught together with any
     * tracker failure.
     */
    private void reportSuperXEvent(String sceneCode, String status, String id) {
        try {
            LogUtil.debug(TAG, "reportSuperXEvent " + sceneCode
                    + "  " + status + " " + id);

            Map<String, String> traceMap = new HashMap<>();
            traceMap.put("server", "smartscene");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scene", sceneCode).put("status", status).put("id", id);
            traceMap.put("server_info", jsonObject.toString());

            CdcTracker.getInstance().trackEvent("001|004|02|074", traceMap);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }


    /**
     * Shifts the current key into last before storing the new one. Most update methods call it
     * only after their data has parsed, so an early return leaves both keys as they were;
     * updateExpressView calls it unconditionally.
     */
    private void updateBusinessKey(String businessKey) {
        lastBusinessKey = currentBusinessKey;
        currentBusinessKey = businessKey;
        LogUtil.debug(TAG, "updateBusinessKey last = " + lastBusinessKey + " , current = "
                + currentBusinessKey);
    }


    /**
     * update train view according to different event
     */
    private void updateTrainView() {
        // Shows the first train in the sorted train list, the one with the earliest start, which
        // need not be the event that won the overall ranking. The notification type picks one of
        // four cards. An unknown type inflates nothing, although the business key has already
        // become TRAIN.
        LogUtil.info(TAG, "updateTrainView");
        updateTrainEventList();
        if (trainEvents == null || trainEvents.size() == 0) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            return;
        }
        SuperXTrainBean event = GsonTool
                .fromJson(trainEvents.get(0).getData(), SuperXTrainBean.class);
        if (event == null) {
            LogUtil.info(TAG, "Event parse fail!");
            return;
        }

        LogUtil.debug(TAG, "event = " + event);
        updateBusinessKey("TRAIN");
        String notificationType = event.getNotificationType();
        int type = -1;
        // The type numbers exist only in this method and serve only to route to the show methods
        // below.
        switch (notificationType) {
            case "train_departure_superx_notification":
                type = 0;
                break;
            case "train_arrival_station_superx_notification":
                type = 1;
                break;
            case "train_check_ticket_superx_notification":
                type = 2;
                break;
            case "train_running_superx_notification":
                type = 3;
                break;
            default:
                break;
        }
        if (type == 0) {
            showTrainDeparture(event);
        } else if (type == 1) {
            showTrainArrivalStation(event);
        } else if (type == 2) {
            showTrainCheckTicket(event);
        } else if (type == 3) {
            showTrainRunning(event);
        }


    }


    /**
     * Rebuilds trainEvents from allEvents using a case-insensitive TRAIN match, then sorts them by
     * departure. Each comparison parses the JSON of both events again.
     */
    private void updateTrainEventList() {
        LogUtil.debug(TAG, "updateTrainEventList");
        trainEvents.clear();
        if (allEvents != null && allEvents.size() > 0) {
            for (SuperXDataBean event : allEvents) {
                if ("TRAIN".equalsIgnoreCase(event.getBusinessKey())) {
                    trainEvents.add(event);
                }
            }
        }
        // 比较出发时间和createCardTime
        Collections.sort(trainEvents, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareEvents((SuperXDataBean) object1, (SuperXDataBean) object2);
            }

            // The earlier startTime comes first, and equal start times fall back to the earlier
            // createCardTime. If either event fails to parse, the wrapper timestamps decide in
            // ascending order. Example: two trains both starting at 1000 with card times 50 and 20
            // put the 20 one first.
            private int compareEvents(SuperXDataBean container1,
                                      SuperXDataBean container2) {
                SuperXTrainBean train1 = GsonTool
                        .fromJson(container1.getData(), SuperXTrainBean.class);
                SuperXTrainBean train2 = GsonTool
                        .fromJson(container2.getData(), SuperXTrainBean.class);
                if (train1 == null || train2 == null) {
                    LogUtil.debug(TAG, "Event parse fail!");
                    return Long.compare(container1.getTimestamp(), container2
                            .getTimestamp());
                }

                if (train1.getStartTime() == train2.getStartTime()) {
                    return Long.compare(train1.getCreateCardTime(), train2
                            .getCreateCardTime());
                } else {
                    return Long.compare(train1.getStartTime(), train2.getStartTime());
                }
            }
        });
    }

    /**
     * Departure card: the start station as title, with the departure time and AM/PM in the start
     * city's time zone. The time comes from SuperXUtils, which combines the scheduled, ready and
     * real start times, and is computed three times from the same inputs. The subsidiary title is
     * made visible only when isDiffDay reports another day; otherwise it keeps the layout's
     * visibility.
     */
    private void showTrainDeparture(SuperXTrainBean event) {
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_train_departure, null);

        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);
        TextView tvTitleSubsidiary = currentView.findViewById(R.id.tv_title_subsidiary);
        TextView tvAmPm = currentView.findViewById(R.id.tv_am_pm);

        FontUtils.setTextSizePercentage(tvTitle, 70);
        tvTitle.setText(event.getStartStation());

        tvContent.setTypeface(FontUtils.contentTypeface);
        tvContent.setText(
                DateTimeUtils.formatHourAndMinute(SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                        event.getStartCityTimeZone(), true));

        ivLargeIcon.setImageResource(R.drawable.super_x_os2_train);

        FontUtils.setTextSizePercentage(tvAmPm, 50);
        FontUtils.setTextSizePercentage(tvTitleSubsidiary, 50);
        if (DateTimeUtils
                .isDiffDay(SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                        event.getStartCityTimeZone())) {
            tvTitleSubsidiary.setVisibility(View.VISIBLE);
        }
        tvAmPm.setText(DateTimeUtils
                .getAmPm(SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                        event.getStartCityTimeZone()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Each show method ends by adding currentView to fill the container. onRefresh relies on
        // this when it looks up rl_notification_root and starts the animation.
        container.addView(currentView, layoutParams);
    }

    /**
     * Station card: the start station and departure time on the left, and the train number with
     * the gate on the right. A null or empty gate falls back to the shared no-info string.
     */
    private void showTrainArrivalStation(SuperXTrainBean event) {
        currentView = LayoutInflater.from(context).inflate(R.layout.super_x_os2_train_arrival_station, null);

        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvContentLargeRight = currentView.findViewById(R.id.tv_content_large_right);
        TextView tvContentSmallRight = currentView.findViewById(R.id.tv_content_small_right);
        TextView tvAmPm = currentView.findViewById(R.id.tv_am_pm);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);
        tvTitleLeft.setText(event.getStartStation());

        tvContent.setTypeface(FontUtils.contentTypeface);
        tvContent.setText(
                DateTimeUtils.formatHourAndMinute(SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                        event.getStartCityTimeZone(), true));

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getTrainNumber());

        tvContentLargeRight.setTypeface(FontUtils.contentTypeface);
        if (TextUtils.isEmpty(event.getGate())) {
            tvContentLargeRight.setText(R.string.super_x_taxi_no_info);
        } else {
            tvContentLargeRight.setText(event.getGate());
        }

        FontUtils.setTextSizePercentage(tvContentSmallRight, 70);
        tvContentSmallRight.setText(R.string.super_x_train_gate);

        FontUtils.setTextSizePercentage(tvAmPm, 50);
        tvAmPm.setText(DateTimeUtils
                .getAmPm(SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                        event.getStartCityTimeZone()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * Reuses the arrival-station layout but fills the left side with seat details. With more than
     * one seat, the count followed by the seat_count string goes in the subsidiary title and the
     * first seat in the content; for 3 seats that is 3 plus the suffix, and getFirstSeat().
     * Otherwise it shows the seat number or the no-info string, and the subsidiary becomes
     * INVISIBLE so it still holds its space.
     */
    private void showTrainCheckTicket(SuperXTrainBean event) {
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_train_arrival_station, null);

        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvTitleLeftSubsidiary = currentView.findViewById(R.id.tv_title_left_subsidiary);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvContentLargeRight = currentView.findViewById(R.id.tv_content_large_right);
        TextView tvContentSmallRight = currentView.findViewById(R.id.tv_content_small_right);
        TextView tvAmPm = currentView.findViewById(R.id.tv_am_pm);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);
        tvTitleLeft.setText(R.string.super_x_train_seat_number);

        FontUtils.setTextSizePercentage(tvTitleLeftSubsidiary, 55);

        tvContent.setTypeface(FontUtils.contentTypeface);
        if (event.getSeatCount() > 1) {
            tvTitleLeftSubsidiary.setText(event.getSeatCount() + context.getResources()
                    .getString(R.string.super_x_seat_count));
            tvTitleLeftSubsidiary.setVisibility(View.VISIBLE);
            tvContent.setText(event.getFirstSeat());
        } else {
            if (TextUtils.isEmpty(event.getSeatNumber())) {
                tvContent.setText(R.string.super_x_taxi_no_info);
            } else {
                tvContent.setText(event.getSeatNumber());
            }
            tvTitleLeftSubsidiary.setVisibility(View.INVISIBLE);
        }

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getTrainNumber());

        tvContentLargeRight.setTypeface(FontUtils.contentTypeface);
        if (TextUtils.isEmpty(event.getGate())) {
            tvContentLargeRight.setText(R.string.super_x_taxi_no_info);
        } else {
            tvContentLargeRight.setText(event.getGate());
        }

        FontUtils.setTextSizePercentage(tvContentSmallRight, 65);
        tvContentSmallRight.setText(R.string.super_x_train_gate);

        FontUtils.setTextSizePercentage(tvAmPm, 50);
        tvAmPm.setText(DateTimeUtils
                .getAmPm(SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                        event.getStartCityTimeZone()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * In-transit card: the destination station and the arrival time, derived from the scheduled,
     * ready and real end times. The time is formatted in the end city's time zone rather than the
     * start city's.
     */
    private void showTrainRunning(SuperXTrainBean event) {
        currentView = LayoutInflater.from(context).inflate(R.layout.super_x_os2_train_running, null);

        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);
        TextView tvAmPm = currentView.findViewById(R.id.tv_am_pm);

        FontUtils.setTextSizePercentage(tvTitle, 70);
        tvTitle.setText(event.getEndStation());

        tvContent.setTypeface(FontUtils.contentTypeface);
        tvContent.setText(
                DateTimeUtils.formatHourAndMinute(SuperXUtils.getTicketArrivalTimeMillis(event.getEndTime(), event.getReadyEndTime(), event.getRealEndTime()),
                        event.getEndCityTimeZone(), true));

        ivLargeIcon.setImageResource(R.drawable.super_x_os2_train_arrived);

        FontUtils.setTextSizePercentage(tvAmPm, 50);
        tvAmPm.setText(DateTimeUtils
                .getAmPm(SuperXUtils.getTicketArrivalTimeMillis(event.getEndTime(), event.getReadyEndTime(), event.getRealEndTime()),
                        event.getEndCityTimeZone()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }


    /**
     * update flight view according to different event
     */
    private void updateFlightView() {
        // Takes the flight with the earliest start time and routes on its notification type. For
        // departure, arrival and check-in-overdue, flight status 9 swaps in the delay variant.
        // Gate-change and delay types are split further by the time left before departure. The
        // business key is set to the same literal for every flight, so two flight cards in a row
        // compare equal in startAnim and play the update animation.
        LogUtil.info(TAG, "updateFlightView");
        updateFlightEventList();
        if (flightEvents == null || flightEvents.size() == 0) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            return;
        }
        SuperXFlightBean event = GsonTool
                .fromJson(flightEvents.get(0).getData(), SuperXFlightBean.class);
        if (event == null) {
            LogUtil.debug(TAG, "Event parse fail!");
            return;
        }

        LogUtil.debug(TAG, "event = " + event);
        updateBusinessKey("flight_arrival_station_superx_notification");
        String notificationType = event.getNotificationType();
        int type = -1;
        switch (notificationType) {
            case "flight_departure_superx_notification":
                type = 0;
                break;
            case "flight_arrival_station_superx_notification":
                type = 1;
                break;
            case "flight_check_in_overdue_superx_notification":
                type = 2;
                break;
            case "flight_boarding_start_superx_notification":
                type = 3;
                break;
            case "flight_boarding_gate_change_superx_notification":
                type = 4;
                break;
            case "flight_take_off_superx_notification":
                type = 5;
                break;
            case "flight_baggage_superx_notification":
                type = 6;
                break;
            case "flight_cancel_superx_notification":
                type = 7;
                break;
            case "flight_delay_superx_notification":
                type = 8;
                break;
            default:
                break;
        }
        // flight status 9: delayed
        if (type == 0) {
            if (event.getFlightStatus() == 9) {
                showFlightDepartureDelay(event);
            } else {
                showFlightDeparture(event);
            }
        } else if (type == 1) {
            if (event.getFlightStatus() == 9) {
                showFlightArrivalDelay(event);
            } else {
                showFlightArrival(event);
            }
        } else if (type == 2) {
            if (event.getFlightStatus() == 9) {
                showFlightCheckInOverdueDelay(event);
            } else {
                showFlightCheckInOverdue(event);
            }
        } else if (type == 3) {
            showFlightBoardingStart(event);
        } else if (type == 4) {
            updateFlightBoardingGateChangeView(event);
        } else if (type == 5) {
            showFlightTakeOff(event);
        } else if (type == 6) {
            showFlightBaggage(event);
        } else if (type == 7) {
            showFlightCancel(event);
        } else if (type == 8) {
            updateFlightDelayView(event);
        }


    }

    /**
     * 飞机起飞
     */
    private void showFlightDeparture(SuperXFlightBean event) {
        // Departure card: airport name and terminal joined with no separator, and the scheduled
        // start time in the start city's zone. The large time uses the raw startTime, while the
        // AM/PM marker uses the derived departure time. The null checks let the layout leave out
        // the subsidiary and AM/PM views.
        LogUtil.debug(TAG, "updateFlightDepartureView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_departure, null);

        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);
        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        TextView tvTitleSubsidiary = currentView.findViewById(R.id.tv_title_subsidiary);
        TextView tvAmPm = currentView.findViewById(R.id.tv_am_pm);

        ivLargeIcon.setImageResource(R.drawable.super_x_os2_flight);

        FontUtils.setTextSizePercentage(tvTitle, 70);
        tvTitle.setText(event.getStartAirport() + event.getStartTerminal());


        tvContent.setTypeface(FontUtils.contentTypeface);
        tvContent.setText(
                DateTimeUtils.formatHourAndMinute(event.getStartTime(),
                        event.getStartCityTimeZone(), true));

        if (tvTitleSubsidiary != null && DateTimeUtils
                .isDiffDay(event.getStartTime(), event.getStartCityTimeZone())) {

            FontUtils.setTextSizePercentage(tvTitleSubsidiary, 55);
            tvTitleSubsidiary.setVisibility(View.VISIBLE);
        }
        if (tvAmPm != null) {
            FontUtils.setTextSizePercentage(tvAmPm, 60);
            tvAmPm.setText(DateTimeUtils
                    .getAmPm(SuperXUtils
                                    .getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                            event.getStartCityTimeZone()));
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 飞机到达
     */
    private void showFlightArrival(SuperXFlightBean event) {
        // Pre-boarding card: the gate on the left, and the flight number and scheduled start time
        // on the right. Below them is the check-in counter line, made of the title string, a
        // space, and the counter number or the no-info string.
        LogUtil.debug(TAG, "updateFlightArrivalView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_arrival, null);
        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvContentLargeLeft = currentView.findViewById(R.id.tv_content_large_left);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvContentLargeRight = currentView.findViewById(R.id.tv_content_large_right);
        TextView tvContentSmallRight = currentView.findViewById(R.id.tv_content_small_right);
        TextView tvContentLeftExtra = currentView.findViewById(R.id.tv_content_left_extra);
        FrameLayout fl_content = currentView.findViewById(R.id.fl_content);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);
        tvTitleLeft.setText(context.getString(R.string.super_x_flight_boarding_gate_title));

        tvContentLargeLeft.setTypeface(FontUtils.contentTypeface);
        if (TextUtils.isEmpty(event.getBoardingGate())) {
            tvContentLargeLeft.setText(context.getString(R.string.super_x_taxi_no_info));
        } else {
            tvContentLargeLeft.setText(event.getBoardingGate());
        }
        // A gate change is shown only when the flag is set and the old gate is non-empty. Then the
        // title takes the change color and the old gate appears in fl_content; otherwise the title
        // is white_80 and fl_content is hidden.
        if (event.getBoardingGateChange()
                && !TextUtils.isEmpty(event.getOldBoardingGate())) {
            tvTitleLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_change_color));
            FontUtils.setTextSizePercentage(tvContentLeftExtra, 60);
            tvContentLeftExtra.setText(event.getOldBoardingGate());
            fl_content.setVisibility(View.VISIBLE);
        } else {
            tvTitleLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_white_80));
            fl_content.setVisibility(View.GONE);
        }

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getFlightNumber());

        tvContentLargeRight.setTypeface(FontUtils.contentTypeface);
        tvContentLargeRight.setText(
                DateTimeUtils.formatHourAndMinute(event.getStartTime(),
                        event.getStartCityTimeZone(), true));

        FontUtils.setTextSizePercentage(tvContentSmallRight, 65);
        if (TextUtils.isEmpty(event.getTicketCheckNumber())) {
            tvContentSmallRight.setText(context.getString(R.string.super_x_flight_check_in_port_title) + " " + context
                    .getString(R.string.super_x_taxi_no_info));
        } else {
            tvContentSmallRight.setText(
                    context.getString(R.string.super_x_flight_check_in_port_title) + " " + event.getTicketCheckNumber());
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 飞机值机逾期
     */
    private void showFlightCheckInOverdue(SuperXFlightBean event) {
        // Uses the same gate and gate-change handling as the arrival card, with the scheduled
        // start time as the right content and no check-in counter line.
        LogUtil.debug(TAG, "updateFlightCheckInOverdueView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_check_in_overdue, null);
        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvContentLeft = currentView.findViewById(R.id.tv_content_left);
        TextView tvContentRight = currentView.findViewById(R.id.tv_content_right);
        TextView tvContentLeftExtra = currentView.findViewById(R.id.tv_content_left_extra);
        FrameLayout fl_content = currentView.findViewById(R.id.fl_content);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);
        tvTitleLeft.setText(context.getString(R.string.super_x_flight_boarding_gate_title));


        tvContentLeft.setTypeface(FontUtils.contentTypeface);
        if (TextUtils.isEmpty(event.getBoardingGate())) {
            tvContentLeft.setText(context.getString(R.string.super_x_taxi_no_info));
        } else {
            tvContentLeft.setText(event.getBoardingGate());
        }
        if (event.getBoardingGateChange()
                && !TextUtils.isEmpty(event.getOldBoardingGate())) {
            tvTitleLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_change_color));
            FontUtils.setTextSizePercentage(tvContentLeftExtra, 60);
            tvContentLeftExtra.setText(event.getOldBoardingGate());
            fl_content.setVisibility(View.VISIBLE);
        } else {
            tvTitleLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_white_80));
            fl_content.setVisibility(View.GONE);
        }

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getFlightNumber());

        tvContentRight.setTypeface(FontUtils.contentTypeface);
        tvContentRight.setText(
                DateTimeUtils.formatHourAndMinute(event.getStartTime(),
                        event.getStartCityTimeZone(), true));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 飞机行李
     */
    private void showFlightBaggage(SuperXFlightBean event) {
        // Shows the baggage number, or the no-info string when it is empty. The title's text is
        // not set here, only its color. The old number appears only when the change flag is set
        // and the old value is non-empty.
        LogUtil.debug(TAG, "updateFlightBaggageView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_baggage, null);

        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        TextView tvContentSmall = currentView.findViewById(R.id.tv_content_small);
        FrameLayout fl_content = currentView.findViewById(R.id.fl_content);

        FontUtils.setTextSizePercentage(tvTitle, 70);
        if (event.getBaggageNumberChange()
                && !TextUtils.isEmpty(event.getOldBaggageNumber())) {
            tvTitle.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_change_color));
            FontUtils.setTextSizePercentage(tvContentSmall, 60);
            tvContentSmall.setText(event.getOldBaggageNumber());
            fl_content.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_white_80));
            fl_content.setVisibility(View.GONE);
        }

        tvContent.setTypeface(FontUtils.contentTypeface);
        if (TextUtils.isEmpty(event.getBaggageNumber())) {
            tvContent.setText(R.string.super_x_taxi_no_info);
        } else {
            tvContent.setText(event.getBaggageNumber());
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * flight delay
     */
    private void updateFlightDelayView(SuperXFlightBean event) {
        // Picks a delay card from the time left before the derived departure. Example: 30 minutes
        // left gives a delta of 1,800,000 ms, under 2,700,000 (45 min), so the check-in-overdue
        // delay card is used. 2 hours gives 7,200,000, under 14,400,000 (4 h), so the arrival
        // delay card; 5 hours gives the departure delay card. A departure in the past makes the
        // delta negative and takes the first branch.
        LogUtil.debug(TAG, "updateFlightDelayView");

        long now = System.currentTimeMillis();
        long startTime = SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(),
                event.getReadyStartTime(), event.getRealStartTime());
        long delta = startTime - now;
        // 45 minutes / 4 hours before departure
        if (delta < 2700000L) {
            // Inside 45 minutes, if readyStartTime is set and already past, no card is inflated,
            // and currentView keeps the previous card.
            if (event.getReadyStartTime() == 0
                    || event.getReadyStartTime() > now) {
                showFlightCheckInOverdueDelay(event);
            }
        } else if (delta < 14400000L) {
            showFlightArrivalDelay(event);
        } else {
            showFlightDepartureDelay(event);
        }
    }

    /**
     * flight boarding gate change
     */
    private void updateFlightBoardingGateChangeView(SuperXFlightBean event) {
        // Under 45 minutes, sub-status 3 or 5 shows the boarding card; anything else shows the
        // check-in-overdue card, or its delay variant when the status is 9. Between 45 minutes and
        // 4 hours it shows the arrival card or its delay variant. At 4 hours or more nothing is
        // inflated.
        LogUtil.debug(TAG, "updateFlightBoardingGateChangeView");
        /* 起飞前45分钟至4小时显示机票到达卡片，起飞前45分钟内显示登机或值机逾期卡片 */
        long now = System.currentTimeMillis();
        long startTime = SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(),
                event.getReadyStartTime(), event.getRealStartTime());
        long delta = startTime - now;
        if (delta < 2700000L) {
            if (event.getFlightSubStatus() == 3
                    || event.getFlightSubStatus() == 5) {
                showFlightBoardingStart(event);
            } else {
                if (event.getFlightStatus() == 9) {
                    showFlightCheckInOverdueDelay(event);
                } else {
                    showFlightCheckInOverdue(event);
                }
            }

        } else if (delta < 14400000L) {
            if (event.getFlightStatus() == 9) {
                showFlightArrivalDelay(event);
            } else {
                showFlightArrival(event);
            }
        }
    }

    /**
     * 飞机起飞延误
     */
    private void showFlightDepartureDelay(SuperXFlightBean event) {
        // Delay card for flights far from departure: the origin airport and terminal with the
        // scheduled start time on the left, and the flight number on the right. The right extra
        // and content views only get a text size, so their text comes from the layout.
        LogUtil.debug(TAG, "updateFlightDepartureDelayView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_departure_delay, null);

        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvTitleRightExtra = currentView.findViewById(R.id.tv_title_right_extra);
        TextView tvContentLeft = currentView.findViewById(R.id.tv_content_left);
        TextView tvContentRight = currentView.findViewById(R.id.tv_content_right);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);
        tvTitleLeft.setText(event.getStartAirport() + event.getStartTerminal());

        tvContentLeft.setTypeface(FontUtils.contentTypeface);
        tvContentLeft.setText(
                DateTimeUtils.formatHourAndMinute(event.getStartTime(),
                        event.getStartCityTimeZone(), true));

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getFlightNumber());

        FontUtils.setTextSizePercentage(tvTitleRightExtra, 70);
        FontUtils.setTextSizePercentage(tvContentRight, 80);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 飞机到达延误
     */
    private void showFlightArrivalDelay(SuperXFlightBean event) {
        // Arrival card for a delayed flight. It handles the gate, gate change, time and check-in
        // counter the same way as showFlightArrival, and adds a right-side extra view sized to 80
        // whose text comes from the layout.
        LogUtil.debug(TAG, "updateFlightArrivalDelayView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_arrival_delay, null);
        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvContentLargeLeft = currentView.findViewById(R.id.tv_content_large_left);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvTitleRightExtra = currentView.findViewById(R.id.tv_title_right_extra);
        TextView tvContentLargeRight = currentView.findViewById(R.id.tv_content_large_right);
        TextView tvContentSmallRight = currentView.findViewById(R.id.tv_content_small_right);
        TextView tvContentLeftExtra = currentView.findViewById(R.id.tv_content_left_extra);
        FrameLayout fl_content = currentView.findViewById(R.id.fl_content);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);
        tvTitleLeft.setText(context.getString(R.string.super_x_flight_boarding_gate_title));

        tvContentLargeLeft.setTypeface(FontUtils.contentTypeface);
        if (TextUtils.isEmpty(event.getBoardingGate())) {
            tvContentLargeLeft.setText(context.getString(R.string.super_x_taxi_no_info));
        } else {
            tvContentLargeLeft.setText(event.getBoardingGate());
        }
        if (event.getBoardingGateChange()
                && !TextUtils.isEmpty(event.getOldBoardingGate())) {
            tvTitleLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_change_color));
            FontUtils.setTextSizePercentage(tvContentLeftExtra, 60);
            tvContentLeftExtra.setText(event.getOldBoardingGate());
            fl_content.setVisibility(View.VISIBLE);
        } else {
            tvTitleLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_white_80));
            fl_content.setVisibility(View.GONE);
        }

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getFlightNumber());

        FontUtils.setTextSizePercentage(tvTitleRightExtra, 80);


        tvContentLargeRight.setTypeface(FontUtils.contentTypeface);
        tvContentLargeRight.setText(
                DateTimeUtils.formatHourAndMinute(event.getStartTime(),
                        event.getStartCityTimeZone(), true));

        FontUtils.setTextSizePercentage(tvContentSmallRight, 65);
        if (TextUtils.isEmpty(event.getTicketCheckNumber())) {
            tvContentSmallRight.setText(context.getString(R.string.super_x_flight_check_in_port_title) + " " + context
                    .getString(R.string.super_x_taxi_no_info));
        } else {
            tvContentSmallRight.setText(
                    context.getString(R.string.super_x_flight_check_in_port_title) + " " + event.getTicketCheckNumber());
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 飞机值机逾期延误
     */
    private void showFlightCheckInOverdueDelay(SuperXFlightBean event) {
        // Shows the gate with gate-change handling, the derived departure time as the main right
        // value, and the scheduled startTime beneath it in smaller struck-through text.
        LogUtil.debug(TAG, "updateFlightCheckInOverdueDelayView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_check_in_overdue_delay, null);
        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvTitleRightExtra = currentView.findViewById(R.id.tv_title_right_extra);
        TextView tvContentLeft = currentView.findViewById(R.id.tv_content_left);
        TextView tvContentRight = currentView.findViewById(R.id.tv_content_right);
        TextView tvContentRightSmall = currentView.findViewById(R.id.tv_content_right_small);
        TextView tvContentLeftExtra = currentView.findViewById(R.id.tv_content_left_extra);
        FrameLayout fl_content = currentView.findViewById(R.id.fl_content);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);
        tvTitleLeft.setText(context.getString(R.string.super_x_flight_boarding_gate_title));

        tvContentLeft.setTypeface(FontUtils.contentTypeface);
        if (TextUtils.isEmpty(event.getBoardingGate())) {
            tvContentLeft.setText(context.getString(R.string.super_x_taxi_no_info));
        } else {
            tvContentLeft.setText(event.getBoardingGate());
        }
        if (event.getBoardingGateChange()
                && !TextUtils.isEmpty(event.getOldBoardingGate())) {
            tvTitleLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_change_color));
            FontUtils.setTextSizePercentage(tvContentLeftExtra, 60);
            tvContentLeftExtra.setText(event.getOldBoardingGate());
            fl_content.setVisibility(View.VISIBLE);
        } else {
            tvTitleLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_white_80));
            fl_content.setVisibility(View.GONE);
        }

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getFlightNumber());

        FontUtils.setTextSizePercentage(tvTitleRightExtra, 80);

        tvContentRight.setTypeface(FontUtils.contentTypeface);
        tvContentRight.setText(
                DateTimeUtils.formatHourAndMinute(SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                        event.getStartCityTimeZone(), true));

        FontUtils.setTextSizePercentage(tvContentRightSmall, 60);
        // The strike-through marks the scheduled time as replaced by the derived time shown above
        // it.
        tvContentRightSmall.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvContentRightSmall.setText(
                DateTimeUtils.formatHourAndMinute(event.getStartTime(),
                        event.getStartCityTimeZone(), true));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 航班取消
     */
    private void showFlightCancel(SuperXFlightBean event) {
        // Cancellation card: origin airport and terminal with the derived departure time on the
        // left, and the flight number on the right. tvContentRight only gets a size, so its text
        // is the layout's.
        LogUtil.debug(TAG, "updateFlightCancelView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_cancel, null);

        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvContentLeft = currentView.findViewById(R.id.tv_content_left);
        TextView tvContentRight = currentView.findViewById(R.id.tv_content_right);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);
        tvTitleLeft.setText(event.getStartAirport() + event.getStartTerminal());

        tvContentLeft.setTypeface(FontUtils.contentTypeface);
        tvContentLeft.setText(DateTimeUtils.formatHourAndMinute(
                SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                event.getStartCityTimeZone(), true));

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getFlightNumber());

        FontUtils.setTextSizePercentage(tvContentRight, 80);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 飞机登机开始
     */
    private void showFlightBoardingStart(SuperXFlightBean event) {
        // Boarding card: the gate and the derived departure time. Here a gate change recolors the
        // small left caption rather than the title, which stays white_60 when the gate is
        // unchanged. The left title keeps its layout text.
        LogUtil.debug(TAG, "updateFlightBoardingStartView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_boarding_start, null);
        TextView tvTitleLeft = currentView.findViewById(R.id.tv_title_left);
        TextView tvTitleRight = currentView.findViewById(R.id.tv_title_right);
        TextView tvContentLargeLeft = currentView.findViewById(R.id.tv_content_large_left);
        FrameLayout fl_content = currentView.findViewById(R.id.fl_content);
        TextView tvContentLargeLeftExtra = currentView.findViewById(R.id.tv_content_large_left_extra);
        TextView tvContentSmallLeft = currentView.findViewById(R.id.tv_content_small_left);
        TextView tvContentRight = currentView.findViewById(R.id.tv_content_right);

        FontUtils.setTextSizePercentage(tvTitleLeft, 70);

        tvTitleRight.setTypeface(FontUtils.titleTypeface);
        tvTitleRight.setText(event.getFlightNumber());

        tvContentLargeLeft.setTypeface(FontUtils.contentTypeface);
        if (TextUtils.isEmpty(event.getBoardingGate())) {
            tvContentLargeLeft.setText(context.getString(R.string.super_x_taxi_no_info));
        } else {
            tvContentLargeLeft.setText(event.getBoardingGate());
        }
        if (event.getBoardingGateChange()
                && !TextUtils.isEmpty(event.getOldBoardingGate())) {
            tvContentSmallLeft.setTextColor(
                    context.getResources().getColor(R.color.super_x_os2_change_color));
            FontUtils.setTextSizePercentage(tvContentLargeLeftExtra, 60);
            tvContentLargeLeftExtra.setText(event.getOldBoardingGate());
            fl_content.setVisibility(View.VISIBLE);
        } else {
            tvContentSmallLeft.setTextColor(context.getResources()
                    .getColor(R.color.super_x_os2_white_60));
            fl_content.setVisibility(View.GONE);
        }
        FontUtils.setTextSizePercentage(tvContentSmallLeft, 65);

        tvContentRight.setTypeface(FontUtils.contentTypeface);
        tvContentRight.setText(DateTimeUtils.formatHourAndMinute(
                SuperXUtils.getTicketDepartureTimeMillis(event.getStartTime(), event.getReadyStartTime(), event.getRealStartTime()),
                event.getStartCityTimeZone(), true));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }


    /**
     * 飞机起飞后显示到达信息
     */
    private void showFlightTakeOff(SuperXFlightBean event) {
        // After take-off, the departure layout is reused with the arrived icon and filled from the
        // arrival side. It shows the destination airport and terminal, plus the derived arrival
        // time and AM/PM in the end city's zone. When the arrival falls on another day the
        // subsidiary title is only resized, and its visibility stays as the layout sets it.
        LogUtil.debug(TAG, "updateFlightTakeOffView");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_flight_departure, null);

        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);
        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        TextView tvTitleSubsidiary = currentView.findViewById(R.id.tv_title_subsidiary);
        TextView tvAmPm = currentView.findViewById(R.id.tv_am_pm);

        ivLargeIcon.setImageResource(R.drawable.super_x_os2_flight_arrived);

        FontUtils.setTextSizePercentage(tvTitle, 70);
        tvTitle.setText(event.getEndAirport() + event.getEndTerminal());


        tvContent.setTypeface(FontUtils.contentTypeface);
        tvContent.setText(
                DateTimeUtils.formatHourAndMinute(SuperXUtils.getTicketArrivalTimeMillis(event.getEndTime(), event.getReadyEndTime(), event.getRealEndTime()),
                        event.getEndCityTimeZone(), true));

        if (tvTitleSubsidiary != null && DateTimeUtils
                .isDiffDay(SuperXUtils.getTicketArrivalTimeMillis(event.getEndTime(), event.getReadyEndTime(), event.getRealEndTime()),
                        event.getEndCityTimeZone())) {

            FontUtils.setTextSizePercentage(tvTitleSubsidiary, 60);
        }
        if (tvAmPm != null) {
            FontUtils.setTextSizePercentage(tvAmPm, 60);
            tvAmPm.setText(DateTimeUtils.getAmPm(
                    SuperXUtils.getTicketArrivalTimeMillis(event.getEndTime(), event.getReadyEndTime(), event.getRealEndTime()),
                    event.getEndCityTimeZone()));
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * Selects and orders flights the same way as the train list. Flights match FLIGHT ignoring
     * case, the earlier start time comes first, and ties go to the earlier createCardTime.
     * Ascending wrapper timestamps decide when either event fails to parse.
     */
    private void updateFlightEventList() {
        LogUtil.debug(TAG, "updateFlightEventList");
        flightEvents.clear();
        if (allEvents != null && allEvents.size() > 0) {
            for (SuperXDataBean event : allEvents) {
                if ("FLIGHT".equalsIgnoreCase(event.getBusinessKey())) {
                    flightEvents.add(event);
                }
            }
        }
        Collections.sort(flightEvents, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareEvents((SuperXDataBean) object1, (SuperXDataBean) object2);
            }

            private int compareEvents(SuperXDataBean container1,
                                      SuperXDataBean container2) {
                SuperXFlightBean flight1 = GsonTool
                        .fromJson(container1.getData(), SuperXFlightBean.class);
                SuperXFlightBean flight2 = GsonTool
                        .fromJson(container2.getData(), SuperXFlightBean.class);
                if (flight1 == null || flight2 == null) {
                    LogUtil.debug(TAG, "Event parse fail!");
                    return Long.compare(container1.getTimestamp(), container2
                            .getTimestamp());
                }
                if (flight1.getStartTime() == flight2.getStartTime()) {
                    return Long.compare(flight1.getCreateCardTime(), flight2
                            .getCreateCardTime());
                } else {
                    return Long.compare(flight1.getStartTime(), flight2
                            .getStartTime());
                }
            }
        });
    }

    /**
     * update film view according to different event
     */
    private void updateFilmView() {
        // Shows the film with the earliest start time: the seat number as title, and the start
        // time and AM/PM in the device's default time zone. More than one seat shows a marker
        // badge built by MarkerDrawableFactory from the seat count; one seat or fewer hides it.
        LogUtil.info(TAG, "updateFilmView");
        updateFilmEventList();
        if (filmEvents == null || filmEvents.size() == 0) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            return;
        }
        SuperXFilmBean event = GsonTool
                .fromJson(filmEvents.get(0).getData(), SuperXFilmBean.class);
        if (event == null) {
            LogUtil.debug(TAG, "Event parse fail!");
            return;
        }
        LogUtil.debug(TAG, "event = " + event);

        updateBusinessKey("FILM");
        currentView = LayoutInflater.from(context).inflate(R.layout.super_x_os2_film, null);

        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        TextView tvAmPm = currentView.findViewById(R.id.tv_am_pm);
        TextView tvMarkerCount = currentView.findViewById(R.id.tv_marker_count);
        FontUtils.setTextSizePercentage(tvTitle, 70);

        tvContent.setTypeface(FontUtils.contentTypeface);
        FontUtils.setTextSizePercentage(tvAmPm, 50);
        FontUtils.setTextSizePercentage(tvMarkerCount, 65);

        tvTitle.setText(event.getSeatNumber());
        tvContent.setText(
                DateTimeUtils.formatTimeMillis(event.getStartTime(), true));
        tvAmPm.setText(
                DateTimeUtils.getAmPm(event.getStartTime(), TimeZone.getDefault()));
        if (event.getSeatCount() > 1) {
            tvMarkerCount.setVisibility(View.VISIBLE);
            tvMarkerCount.setBackground(
                    MarkerDrawableFactory.createDrawable(event.getSeatCount(), context.getResources(),
                            10,
                            6));
        } else {
            tvMarkerCount.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * Keeps FILM events, matched ignoring case, and sorts them by start time ascending with no
     * tie-breaker. A pair that cannot be parsed falls back to ascending wrapper timestamps.
     */
    private void updateFilmEventList() {
        LogUtil.debug(TAG, "updateFilmEventList");
        filmEvents.clear();
        if (allEvents != null && allEvents.size() > 0) {
            for (SuperXDataBean event : allEvents) {
                if ("FILM".equalsIgnoreCase(event.getBusinessKey())) {
                    filmEvents.add(event);
                }
            }
        }
        Collections.sort(filmEvents, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareEvents((SuperXDataBean) object1, (SuperXDataBean) object2);
            }

            private int compareEvents(SuperXDataBean container1,
                                      SuperXDataBean container2) {
                SuperXFilmBean film1 = GsonTool
                        .fromJson(container1.getData(), SuperXFilmBean.class);
                SuperXFilmBean film2 = GsonTool
                        .fromJson(container2.getData(), SuperXFilmBean.class);
                if (film1 == null || film2 == null) {
                    return Long.compare(container1.getTimestamp(), container2
                            .getTimestamp());
                }

                return Long.compare(film1.getStartTime(), film2.getStartTime());
            }
        });
    }

    /**
     * update meeting view according to different event
     */
    private void updateMeetingView() {
        // Shows the earliest meeting, and its state picks the subtitle. States -1 and 2 hide it, 1
        // shows the cancel string and 3 the conflict string. Any other state leaves the newly
        // inflated view in currentView without adding it to the container.
        LogUtil.info(TAG, "updateMeetingView");
        updateMeetingEventList();
        if (meetingEvents == null || meetingEvents.size() == 0) {
            LogUtil.debug(TAG, "There is no event, nothing to update!");
            return;
        }
        SuperXMeetingBean event = GsonTool
                .fromJson(meetingEvents.get(0).getData(), SuperXMeetingBean.class);
        if (event == null) {
            LogUtil.debug(TAG, "Event parse fail!");
            return;
        }
        LogUtil.debug(TAG, "event = " + event);

        updateBusinessKey("MEETING");
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_meeting, null);

        TextView tvSubTitle = currentView.findViewById(R.id.tv_subTitle);
        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        TextView tvAmPm = currentView.findViewById(R.id.tv_am_pm);

        tvContent.setTypeface(FontUtils.contentTypeface);

        FontUtils.setTextSizePercentage(tvAmPm, 50);
        FontUtils.setTextSizePercentage(tvSubTitle, 50);

        FontUtils.setTextSizePercentage(tvTitle, 70);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        switch (event.getState()) {
            case -1:
            case 2:
                tvSubTitle.setVisibility(View.GONE);
                tvTitle.setText(event.getTopic());
                tvContent.setText(
                        DateTimeUtils.formatTimeMillis(event.getBeginTime(), true));
                tvAmPm.setText(DateTimeUtils
                        .getAmPm(event.getBeginTime(), TimeZone.getDefault()));
                container.addView(currentView, layoutParams);
                break;
            case 1:
                tvSubTitle.setText(R.string.cancel);
                tvSubTitle.setVisibility(View.VISIBLE);

                tvTitle.setText(event.getTopic());
                tvContent.setText(
                        DateTimeUtils.formatTimeMillis(event.getBeginTime(), true));
                tvAmPm.setText(DateTimeUtils
                        .getAmPm(event.getBeginTime(), TimeZone.getDefault()));
                container.addView(currentView, layoutParams);
                break;
            case 3:
                tvSubTitle.setText(R.string.super_x_meeting_conflict);
                tvSubTitle.setVisibility(View.VISIBLE);

                tvTitle.setText(event.getTopic());
                tvContent.setText(
                        DateTimeUtils.formatTimeMillis(event.getBeginTime(), true));
                tvAmPm.setText(DateTimeUtils
                        .getAmPm(event.getBeginTime(), TimeZone.getDefault()));
                container.addView(currentView, layoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * Meetings are ordered by begin time ascending. Equal begin times put the larger id first, so
     * ids 7 and 4 starting together come out as 7, then 4. A pair that cannot be parsed falls back
     * to ascending wrapper timestamps.
     */
    private void updateMeetingEventList() {
        LogUtil.debug(TAG, "updateMeetingEventList");
        meetingEvents.clear();
        if (allEvents != null && allEvents.size() > 0) {
            for (SuperXDataBean event : allEvents) {
                if ("MEETING".equalsIgnoreCase(event.getBusinessKey())) {
                    meetingEvents.add(event);
                }
            }
        }
        Collections.sort(meetingEvents, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareEvents((SuperXDataBean) object1, (SuperXDataBean) object2);
            }

            private int compareEvents(SuperXDataBean container1,
                                      SuperXDataBean container2) {
                SuperXMeetingBean meeting1 = GsonTool
                        .fromJson(container1.getData(), SuperXMeetingBean.class);
                SuperXMeetingBean meeting2 = GsonTool
                        .fromJson(container2.getData(), SuperXMeetingBean.class);
                if (meeting1 == null || meeting2 == null) {
                    LogUtil.debug(TAG, "Event parse fail!");
                    return Long.compare(container1.getTimestamp(), container2
                            .getTimestamp());
                }

                if (meeting1.getBeginTime() == meeting2.getBeginTime()) {
                    return meeting2.getId() - meeting1.getId();
                } else {
                    return Long.compare(meeting1.getBeginTime(), meeting2
                            .getBeginTime());
                }
            }
        });
    }

    /**
     * Unlike the other categories, this one summarises every express event at once, grouped by
     * status. The business key is set before counting, so EXPRESS becomes current even when no
     * status list is filled and no card is inflated. The count of non-empty status lists picks the
     * layout.
     */
    private void updateExpressView() {
        LogUtil.info(TAG, "updateExpressView");
        updateExpressEventList();
        updateBusinessKey("EXPRESS");
        int stateNum = getExpressStateNum();
        switch (stateNum) {
            case 3:
                showExpressThreeState();
                break;
            case 2:
                showExpressTwoState();
                break;
            case 1:
                showExpressOneState();
                break;
            default:
                break;
        }
    }

    /**
     * 一段状态：快递配送中、快递待取件或快递已签收
     */
    private void showExpressOneState() {
        // Exactly one status list is non-empty. The checks run through delivering, then
        // agent-sign, then sign, and the title is the summary string formatted with that list's
        // size. For example, 2 delivering parcels format the summary with 2.
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_express_one_state, null);

        ImageView ivIcon = currentView.findViewById(R.id.iv_icon);
        ImageView ivBar = currentView.findViewById(R.id.iv_bar);
        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContent = currentView.findViewById(R.id.tv_content);

        FontUtils.setTextSizePercentage(tvTitle, 70);
        FontUtils.setTextSizePercentage(tvContent, 80, 2);

        if (expressDeliveringEvents != null && expressDeliveringEvents.size() > 0) {
            tvTitle.setText(context.getResources()
                    .getString(R.string.super_x_express_summary,
                            expressDeliveringEvents.size()));
            tvContent.setText(R.string.super_x_express_delivering);
            ivIcon.setImageResource(R.drawable.super_x_os2_express_delivering);
        } else if (expressAgentSignEvents != null
                && expressAgentSignEvents.size() > 0) {
            // Only the first agent-sign event is parsed, to see whether it carries a scan deep
            // link. A parse failure returns before the view is added to the container.
            SuperXExpressBean express = GsonTool
                    .fromJson(expressAgentSignEvents.get(0).getData(), SuperXExpressBean.class);
            if (express == null) {
                LogUtil.debug(TAG, "Event parse fail!");
                return;
            }
            // for the scan
            if (expressAgentSignEvents.size() == 1 && express.getScanDeeplink() != null) {
                ivIcon.setImageResource(R.drawable.super_x_os2_express_agent_sign_scan);
                ivBar.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setImageResource(R.drawable.super_x_os2_express_agent_sign);
                ivBar.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(context.getResources()
                    .getString(R.string.super_x_express_summary,
                            expressAgentSignEvents.size()));
            tvContent.setText(R.string.super_x_express_agent_sign);
        } else if (expressSignEvents != null && expressSignEvents.size() > 0) {
            ivIcon.setImageResource(R.drawable.super_x_os2_express_sign);
            tvTitle.setText(context.getResources()
                    .getString(R.string.super_x_express_summary, expressSignEvents.size()));
            tvContent.setText(R.string.super_x_express_sign);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 两段状态：配送中、待取件、已签收中的两种
     */
    private void showExpressTwoState() {
        // Exactly two lists are non-empty, so exactly one is empty, and the first empty check
        // decides the pair. Example: 0 delivering, 1 agent-sign and 4 sign take the first branch,
        // showing agent-sign with a badge of 1 and sign with a badge of 4.
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_express_two_state, null);

        ImageView ivStateFirstThumb = currentView.findViewById(R.id.iv_state_first_thumb);
        TextView tvStateFirstTitle = currentView.findViewById(R.id.tv_state_first_title);
        TextView tvStateFirstMarkerCount = currentView.findViewById(R.id.tv_state_first_marker_count);
        ImageView ivStateSecondThumb = currentView.findViewById(R.id.iv_state_second_thumb);
        TextView tvStateSecondTitle = currentView.findViewById(R.id.tv_state_second_title);
        TextView tvStateSecondMarkerCount = currentView.findViewById(R.id.tv_state_second_marker_count);

        FontUtils.setTextSizePercentage(tvStateFirstTitle, 80, 2);
        FontUtils.setTextSizePercentage(tvStateFirstMarkerCount, 65);

        FontUtils.setTextSizePercentage(tvStateSecondTitle, 80, 2);
        FontUtils.setTextSizePercentage(tvStateSecondMarkerCount, 65);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // agent signing and signing
        if (expressDeliveringEvents != null && expressDeliveringEvents.size() == 0) {
            ivStateFirstThumb.setImageResource(R.drawable.super_x_os2_express_agent_sign_ic);
            tvStateFirstTitle.setText(R.string.super_x_express_agent_sign);
            tvStateFirstMarkerCount.setBackground(MarkerDrawableFactory
                    .createDrawable(expressAgentSignEvents.size(), context.getResources(),
                            10, 6));

            ivStateSecondThumb.setImageResource(R.drawable.super_x_os2_express_sign_ic);
            tvStateSecondTitle.setText(R.string.super_x_express_sign);
            tvStateSecondMarkerCount.setBackground(MarkerDrawableFactory
                    .createDrawable(expressSignEvents.size(), context.getResources(),
                            10, 6));
            container.addView(currentView, layoutParams);
        } else if (expressAgentSignEvents != null
                && expressAgentSignEvents.size() == 0) {
            // delivering and  signing
            ivStateFirstThumb.setImageResource(R.drawable.super_x_os2_express_delivering_ic);
            tvStateFirstTitle.setText(R.string.super_x_express_delivering);
            tvStateFirstMarkerCount.setBackground(MarkerDrawableFactory
                    .createDrawable(expressDeliveringEvents.size(), context.getResources(),
                            10, 6));

            ivStateSecondThumb.setImageResource(R.drawable.super_x_os2_express_sign_ic);
            tvStateSecondTitle.setText(R.string.super_x_express_sign);
            tvStateSecondMarkerCount.setBackground(MarkerDrawableFactory
                    .createDrawable(expressSignEvents.size(), context.getResources(),
                            10, 6));

            container.addView(currentView, layoutParams);
        } else if (expressSignEvents != null && expressSignEvents.size() == 0) {
            // delivering and agent signing
            ivStateFirstThumb.setImageResource(R.drawable.super_x_os2_express_delivering_ic);
            tvStateFirstTitle.setText(R.string.super_x_express_delivering);
            tvStateFirstMarkerCount.setBackground(MarkerDrawableFactory
                    .createDrawable(expressDeliveringEvents.size(), context.getResources(),
                            10, 6));

            ivStateSecondThumb.setImageResource(R.drawable.super_x_os2_express_agent_sign_ic);
            tvStateSecondTitle.setText(R.string.super_x_express_agent_sign);
            tvStateSecondMarkerCount.setBackground(MarkerDrawableFactory
                    .createDrawable(expressAgentSignEvents.size(), context.getResources(),
                            10, 6));

            container.addView(currentView, layoutParams);
        }
    }

    /**
     * 三段状态：快递配送中，快递待取件，快递已签收
     */
    private void showExpressThreeState() {
        // All three lists are non-empty, and each status gets a badge drawn from its list size.
        // The titles only get a text size, so their text comes from the layout.
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_express_three_state, null);

        TextView tvDeliveringTitle = currentView.findViewById(R.id.tv_delivering_title);
        TextView tvAgentSignTitle = currentView.findViewById(R.id.tv_agent_sign_title);
        TextView tvSignTitle = currentView.findViewById(R.id.tv_sign_title);
        TextView tvStateDeliveringMarkerCount = currentView.findViewById(R.id.tv_state_delivering_marker_count);
        TextView tvStateAgentSignMarkerCount = currentView.findViewById(R.id.tv_state_agent_sign_marker_count);
        TextView tvStateSignMarkerCount = currentView.findViewById(R.id.tv_state_sign_marker_count);

        FontUtils.setTextSizePercentage(tvDeliveringTitle, 80, 2);
        FontUtils.setTextSizePercentage(tvAgentSignTitle, 80, 2);
        FontUtils.setTextSizePercentage(tvSignTitle, 80, 2);
        FontUtils.setTextSizePercentage(tvStateDeliveringMarkerCount, 65);
        FontUtils.setTextSizePercentage(tvStateAgentSignMarkerCount, 65);
        FontUtils.setTextSizePercentage(tvStateSignMarkerCount, 65);

        tvStateDeliveringMarkerCount.setBackground(MarkerDrawableFactory
                .createDrawable(expressDeliveringEvents.size(),
                        context.getResources(), 10,
                        6));

        tvStateAgentSignMarkerCount.setBackground(MarkerDrawableFactory
                .createDrawable(expressAgentSignEvents.size(), context.getResources(),
                        10, 6));

        tvStateSignMarkerCount.setBackground(MarkerDrawableFactory
                .createDrawable(expressSignEvents.size(), context.getResources(),
                        10, 6));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * Rebuilds the three express lists from allEvents. Each EXPRESS event is parsed and its status
     * put into delivering (0), agent-sign (1) or sign (2), and any other status is dropped. A
     * parse failure returns at once, so events after it in allEvents go into no list for this
     * refresh.
     */
    private void updateExpressEventList() {
        LogUtil.info(TAG, "updateExpressEventList");
        expressDeliveringEvents.clear();
        expressAgentSignEvents.clear();
        expressSignEvents.clear();
        if (allEvents != null && allEvents.size() > 0) {
            for (SuperXDataBean event : allEvents) {
                if ("EXPRESS".equalsIgnoreCase(event.getBusinessKey())) {
                    SuperXExpressBean express = GsonTool
                            .fromJson(event.getData(), SuperXExpressBean.class);
                    if (express == null) {
                        LogUtil.debug(TAG, "Event parse fail!");
                        return;
                    }
                    String status = express.getStatus();
                    int state = -1;
                    // The hash comparison acts as a quick filter, and the equals call on the
                    // paired status string confirms the match. A string that only shares a hash
                    // falls through with state -1.
                    int hashCode = status.hashCode();
                    if (hashCode != -667923753) {
                        if (hashCode != 2545085) {
                            if (hashCode == 1562881181 && status.equals("DELIVERING")) {
                                state = 0;
                            }
                        } else if (status.equals("SIGN")) {
                            state = 2;
                        }
                    } else if (status.equals("AGENT_SIGN")) {
                        state = 1;
                    }
                    if (state == 0) {
                        expressDeliveringEvents.add(event);
                    } else if (state == 1) {
                        expressAgentSignEvents.add(event);
                    } else if (state == 2) {
                        expressSignEvents.add(event);
                    }
                }
            }
        }
    }

    /**
     * 获取快递状态的个数，以决定UI的显示的状态
     *
     * @return 快递总状态
     */
    private int getExpressStateNum() {
        // Counts the non-empty status lists, giving a value from 0 to 3. Example: 2 delivering, 0
        // agent-sign and 1 sign give 2. With 0, updateExpressView inflates nothing.
        int stateNum = 0;
        if (expressDeliveringEvents != null
                && expressDeliveringEvents.size() > 0) {
            stateNum++;
        }
        if (expressAgentSignEvents != null
                && expressAgentSignEvents.size() > 0) {
            stateNum++;
        }
        if (expressSignEvents != null && expressSignEvents.size() > 0) {
            stateNum++;
        }
        LogUtil.debug(TAG, "getExpressStateNum  num = " + stateNum);
        return stateNum;
    }

    /**
     * 网约车界面信息显示
     */
    private void updateTaxiView() {
        // Reads the top-ranked event directly, since dispatch reaches this method only when
        // allEvents.get(0) has the TAXI key, so there is no taxi list or sorting. The scene number
        // picks the card, and any scene other than 3, 4, 6, 7 or 8 inflates nothing.
        LogUtil.info(TAG, "updateTaxiView");
        SuperXTaxiBean event = GsonTool.fromJson(allEvents.get(0).getData(), SuperXTaxiBean.class);
        if (event == null) {
            LogUtil.debug(TAG, "Event parse fail!");
            return;
        }
        LogUtil.debug(TAG, "event = " + event);

        updateBusinessKey("TAXI");
        switch (event.getScene()) {
            case 3:
                showTaxiQueuing(event);
                break;

            case 4:
                showTaxiCalling(event);
                break;

            case 6:
                showTaxiTimeout(event);
                break;

            case 7:
                showTaxiComing(event);
                break;

            case 8:
                showTaxiArrived(event);
                break;

            default:
                break;
        }
    }

    /**
     * 显示网约车排队状态的界面
     */
    private void showTaxiQueuing(SuperXTaxiBean event) {
        // get the queuing card view
        currentView = LayoutInflater.from(context)
                .inflate(R.layout.super_x_os2_taxi_queuing, null);

        // find the id
        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        // Queuing card: the subtitle as the small title and the title as the large content, with
        // the queuing icon.
        TextView tvContentLarge = currentView.findViewById(R.id.tv_content_large);
        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);

        // set text size percentage
        FontUtils.setTextSizePercentage(tvTitle, 70);
        tvContentLarge.setTypeface(FontUtils.contentTypeface);

        tvTitle.setText(event.getSubTitle());
        tvContentLarge.setText(event.getTitle());
        ivLargeIcon.setImageResource(R.drawable.super_x_os2_taxi_queuing);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 显示网约车叫醒状态
     */
    private void showTaxiCalling(SuperXTaxiBean event) {
        // Shares the queuing layout. Sub-scene 4-2 shows only the title, in the small content,
        // with the calling icon; 4-1 fills the title and the small content and uses the queuing
        // icon. Matching ignores case. Any other sub-scene still adds the card, with only the
        // small content's size changed.
        currentView = LayoutInflater.from(context).inflate(R.layout.super_x_os2_taxi_queuing, null);
        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContentSmall = currentView.findViewById(R.id.tv_content_small);
        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);
        FontUtils.setTextSizePercentage(tvContentSmall, 80, 2);
        if ("4-2".equalsIgnoreCase(event.getSubScene())) {
            tvContentSmall.setText(event.getTitle());
            ivLargeIcon.setImageResource(R.drawable.super_x_os2_taxi_calling);
        } else if ("4-1".equalsIgnoreCase(event.getSubScene())) {
            FontUtils.setTextSizePercentage(tvTitle, 70);
            tvTitle.setText(event.getTitle());
            tvContentSmall.setText(event.getSubTitle());
            ivLargeIcon.setImageResource(R.drawable.super_x_os2_taxi_queuing);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }


    /**
     * 显示网约车叫车超时信息
     */
    private void showTaxiTimeout(SuperXTaxiBean event) {
        // Also uses the queuing layout, filling only the small content with the title and setting
        // the timeout icon.
        currentView = LayoutInflater.from(context).inflate(R.layout.super_x_os2_taxi_queuing, null);

        TextView tvContentSmall = currentView.findViewById(R.id.tv_content_small);
        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);

        FontUtils.setTextSizePercentage(tvContentSmall, 80, 2);
        tvContentSmall.setText(event.getTitle());
        ivLargeIcon.setImageResource(R.drawable.super_x_os2_taxi_timeout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 网约车车主接单，或者更改预估到达时间(ETA)
     */
    private void showTaxiComing(SuperXTaxiBean event) {

        // Sub-scene 7-2 uses the compact form, with the title in the small left content. In that
        // form an empty ETA shows the car color as title and hides the bar; otherwise the ETA with
        // the minute suffix goes on the right. Other sub-scenes show the car color and the title
        // as large left text, with the ETA plus the minute suffix or the coming string when there
        // is no ETA.
        currentView = LayoutInflater.from(context).inflate(R.layout.super_x_os2_taxi_coming, null);

        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContentLeftLarge = currentView.findViewById(R.id.tv_content_left_large);
        TextView tvContentLeftSmall = currentView.findViewById(R.id.tv_content_left_small);
        TextView tvContentRight = currentView.findViewById(R.id.tv_content_right);
        TextView tvcontentRightLarge = currentView.findViewById(R.id.tv_content_right_large);
        TextView tvContentRightSmall = currentView.findViewById(R.id.tv_content_right_small);
        ImageView ivBar = currentView.findViewById(R.id.iv_bar);
        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);
        if ("7-2".equalsIgnoreCase(event.getSubScene())) {
            FontUtils.setTextSizePercentage(tvContentLeftSmall, 80, 2);
            tvContentLeftSmall.setText(event.getTitle());
            if (TextUtils.isEmpty(event.getEta())) {
                tvTitle.setText(event.getCarColor());
                FontUtils.setTextSizePercentage(tvTitle, 70);
                ivLargeIcon.setImageResource(
                        R.drawable.super_x_os2_taxi_coming);
                ivBar.setVisibility(View.INVISIBLE);
            } else {
                FontUtils.setTextSizePercentage(tvContentRightSmall, 65, 4);
                tvContentRightSmall.setText(R.string.super_x_minute);
                tvcontentRightLarge.setTypeface(FontUtils.contentTypeface);
                tvcontentRightLarge.setText(event.getEta());
            }
        } else {
            FontUtils.setTextSizePercentage(tvTitle, 70);
            tvTitle.setText(event.getCarColor());
            tvContentLeftLarge.setTypeface(FontUtils.contentTypeface);
            tvContentLeftLarge.setText(event.getTitle());
            if (TextUtils.isEmpty(event.getEta())) {
                tvContentRight.setText(R.string.super_x_taxi_coming);
            } else {
                FontUtils.setTextSizePercentage(tvContentRightSmall, 65, 4);
                tvContentRightSmall.setText(R.string.super_x_minute);
                tvcontentRightLarge.setTypeface(FontUtils.contentTypeface);
                tvcontentRightLarge.setText(event.getEta());
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 显示网约车到达上车点
     */
    private void showTaxiArrived(SuperXTaxiBean event) {

        // With no arrival subtitle, the compact form shows the car color, the title in the small
        // content and the arrived icon, and hides the bar. Otherwise the title is large on the
        // left and the arrival subtitle is on the right.
        currentView = LayoutInflater.from(context).inflate(R.layout.super_x_os2_taxi_arrived, null);

        TextView tvTitle = currentView.findViewById(R.id.tv_title);
        TextView tvContentLeftLarge = currentView.findViewById(R.id.tv_content_left_large);
        TextView tvContentSmall = currentView.findViewById(R.id.tv_content_left_small);
        TextView tvcontentRight = currentView.findViewById(R.id.tv_content_right);
        ImageView ivLargeIcon = currentView.findViewById(R.id.iv_large_icon);
        ImageView ivBar = currentView.findViewById(R.id.iv_bar);

        if (TextUtils.isEmpty(event.getArriveSubTitle())) {
            tvTitle.setText(event.getCarColor());
            FontUtils.setTextSizePercentage(tvTitle, 70);
            FontUtils.setTextSizePercentage(tvContentSmall, 80, 2);
            tvContentSmall.setText(event.getTitle());
            ivLargeIcon.setImageResource(R.drawable.super_x_os2_taxi_arrived);
            ivBar.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(event.getCarColor());
            FontUtils.setTextSizePercentage(tvTitle, 70);

            tvContentLeftLarge.setTypeface(FontUtils.contentTypeface);
            tvContentLeftLarge.setText(event.getTitle());
            FontUtils.setTextSizePercentage(tvcontentRight, 80);
            tvcontentRight.setText(event.getArriveSubTitle());
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }


    /**
     * Health-widget events carry a parcelable instead of JSON. It is cast to VCoreNtVTO, and only
     * template type 1 is drawn; other template types set the business key but inflate nothing.
     */
    private void updateHealthView() {
        LogUtil.debug(TAG, "updateHealthView");
        VCoreNtVTO event = (VCoreNtVTO) allEvents.get(0).getParcelable();
        if (event == null) {
            LogUtil.info(TAG, "Data parse fail!");
            return;
        }

        updateBusinessKey("health_widget");

        int tmplateId = event.getTempType();
        if (tmplateId == 1) {
            showHealthTemplate(event);
        }
    }

    /**
     * 显示健康卡片
     */
    private void showHealthTemplate(VCoreNtVTO event) {
        // Fills template 1: the title and subtitle as text, and both icons loaded as drawables
        // with the application context.
        ContentTemp01 template01 = (ContentTemp01) event.getContentTemp();
        currentView = LayoutInflater.from(context).inflate(R.layout.super_x_os2_sdk_template1, null);
        ImageView ivIcon = currentView.findViewById(R.id.iv_icon);
        TextView tvLeftEnhanceMsg = currentView.findViewById(R.id.tv_left_enhance_msg);
        TextView tvContent = currentView.findViewById(R.id.tv_content);
        ImageView ivRightIcon = currentView.findViewById(R.id.iv_right_icon);

        FontUtils.setTextSizePercentage(tvLeftEnhanceMsg, 70);
        tvLeftEnhanceMsg.setText(template01.getTitle());
        tvContent.setTypeface(FontUtils.contentTypeface);

        tvContent.setText(template01.getSubtitle());
        ivIcon.setImageDrawable(template01.getIcon().loadDrawable(context));
        ivRightIcon.setImageDrawable(template01.getSecondaryIcon().loadDrawable(context));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(currentView, layoutParams);
    }

    /**
     * 根据上次与当前的业务类型选择播放的动画
     */
    public void startAnim() {
        // Keys are compared ignoring case. The same known key calls onHide, the update animation,
        // and two different known keys call onDestroy, the change animation. With last Unknown,
        // current known and firstUpdate set, it calls onShow, the enter animation, then clears
        // firstUpdate. Example: TRAIN after nothing plays enter, TRAIN again plays update, and
        // FILM next plays change. Any other combination, such as both keys Unknown, plays nothing.
        LogUtil.debug(TAG, "startAnim");
        if (lastBusinessKey.equalsIgnoreCase(currentBusinessKey)) {
            if (!"Unknown".equalsIgnoreCase(currentBusinessKey)
                    && !"Unknown".equalsIgnoreCase(lastBusinessKey)) {
                onHide();
            }
        } else {
            if (!"Unknown".equalsIgnoreCase(currentBusinessKey)
                    && !"Unknown".equalsIgnoreCase(lastBusinessKey)) {
                onDestroy();
            } else if ("Unknown".equalsIgnoreCase(lastBusinessKey)
                    && !"Unknown".equalsIgnoreCase(currentBusinessKey) && firstUpdate) {
                onShow();
                firstUpdate = false;
            }
        }

    }

    /**
     * Called at the start of onRefresh and onStart, before the container's children are removed.
     */
    public void stopAnim() {
        LogUtil.debug(TAG, "stopAnim");
        if (animator != null) {
            animator.stopAnimator();
        }
    }


    /**
     * Plays the enter animation over the icon, container and parent. startAnim calls it for the
     * first card after an empty state, and handler message 1 also reaches it.
     */
    @Override
    public void onShow() {
        if (animator != null) {
            animator.playEnterAnimation(iconView, container, parentView);
        }
    }

    /**
     * Plays the update animation from lastView to currentView. startAnim calls it when the
     * business key stays the same, and handler message 2 also reaches it.
     */
    @Override
    public void onHide() {
        if (animator != null) {
            animator.playUpdateAnimation(lastView, currentView);
        }
    }

    /**
     * Plays the change animation with the icon, lastView and currentView. startAnim calls it when
     * the key changes between two known keys, and handler message 3 also reaches it.
     */
    @Override
    public void onDestroy() {
        if (animator != null) {
            animator.playChangeAnimation(iconView, lastView, currentView);
        }
    }

}
