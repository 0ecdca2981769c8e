/*
 * Serves data-bus requests that add or delete travel event entries (train, flight, taxi) in an
 * in-memory map keyed by event id, and can also pull a full list from another app. process picks a
 * path by payload. Non-empty string data is parsed as JSON into an event bean and checked against
 * the SuperXConfig lists. Otherwise a Bundle supplies an action int and a parcelable. The add,
 * delete and refresh paths each finish by asking SuperXController to redraw its views, and the map
 * is written both from process and from the asynchronous response callback in requestData. Replies
 * are SuperXResponse objects serialized to JSON with code 0 for success, -1 or -2 for errors, and
 * the elapsed realtime.
 */
package com.vivo.nightpearl;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.assistant.baseapp.superx.bean.SuperX;
import com.vivo.nightpearl.Bean.SuperXDataBean;
import com.vivo.nightpearl.Bean.SuperXEventBean;
import com.vivo.nightpearl.Bean.SuperXFlightBean;
import com.vivo.nightpearl.Bean.SuperXRequest;
import com.vivo.nightpearl.Bean.SuperXRequestDataBean;
import com.vivo.nightpearl.Bean.SuperXResponse;
import com.vivo.nightpearl.Bean.SuperXTaxiBean;
import com.vivo.nightpearl.Bean.SuperXTrainBean;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SuperXUtils;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SuperXEventServer extends Server {
    /**
     * Keyed by event id, so a later add with the same id replaces the earlier entry.
     */
    private HashMap<String, SuperXDataBean> events = new HashMap<>();

    /**
     * The default reply, -1 "Data is null!", is returned when there is neither string data nor a
     * bundle. String data takes priority, so when both are present the bundle is ignored.
     */
    @Override
    public Response process(Param param) {
        LogUtil.info("SuperXLoginServer", "process");
        Response response = Response.obtainData(GsonTool.toJson(new SuperXResponse(-1, "Data is null!", SystemClock.elapsedRealtime())));
        String data = param.getStringData();
        Bundle bundle = param.getBundle();
        if (!TextUtils.isEmpty(data)) {
            response = processStringData(param);
        } else if (bundle != null) {
            response = processBundleData(param);
        }
        return response;
    }

    /**
     * Hands out the live map itself, so callers see later changes, and any change they make alters
     * the server's state.
     */
    public HashMap<String, SuperXDataBean> getEvents() {
        return events;
    }

    /**
     * Unlike the add and delete paths, this does not trigger a view update.
     */
    public void clearEvents() {
        LogUtil.info("SuperXLoginServer", "clearData");
        if (events != null) {
            events.clear();
        }
    }

    /**
     * Validates the JSON here, and then addStringEvent or deleteEvent parse the same string again.
     * Action -1 deletes, action 0 adds only after checks, and any other action is answered with -1
     * "Unknown action!". Any exception, such as a null param object, is logged, reported and
     * answered with -2.
     */
    private Response processStringData(Param param) {
        LogUtil.info("SuperXLoginServer", "processStringData");
        String data = param.getStringData();
        if (TextUtils.isEmpty(data)) {
            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-1, "Data is null!", SystemClock.elapsedRealtime())));
        }
        try {
            SuperXEventBean event = GsonTool.fromJson(data, SuperXEventBean.class);
            if (event == null) {
                return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                        "There is something wrong with param!", SystemClock.elapsedRealtime())));
            }
            LogUtil.debug("SuperXLoginServer", "Event = " + event);
            int action = event.getAction();
            switch (action) {
                case -1:
                    // A delete always answers success, even when no stored entry matched.
                    deleteEvent(param);
                    break;
                case 0:
                    // The list check is exact-match, while the per-type checks below ignore case,
                    // so a key must first match the configured spelling exactly.
                    String key = event.getParam().getBusinessKey();
                    if (!SuperXConfig.transportTypes.contains(key)) {
                        LogUtil.info("SuperXLoginServer", "Unsupported business!");
                        return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                                "Unsupported business!", SystemClock.elapsedRealtime())));
                    }
                    // For example, a TRAIN event whose notification type is not in
                    // trainNotificationKeys is refused with -2 "Unsupported train event!" and
                    // nothing is stored.
                    if ("TRAIN".equalsIgnoreCase(key)) {
                        SuperXTrainBean trainBean = GsonTool.fromJson(event.getParam().getData(), SuperXTrainBean.class);
                        if (trainBean == null) {
                            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                                    "There is something wrong with param!", SystemClock.elapsedRealtime())));
                        }
                        String trainKey = trainBean.getNotificationType();
                        if (!SuperXConfig.trainNotificationKeys.contains(trainKey)) {
                            LogUtil.info("SuperXLoginServer", "Unsupported train event!");
                            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                                    "Unsupported train event!", SystemClock.elapsedRealtime())));
                        }
                    }
                    if ("FLIGHT".equalsIgnoreCase(key)) {
                        SuperXFlightBean flightBean = GsonTool.fromJson(event.getParam().getData(), SuperXFlightBean.class);
                        if (flightBean == null) {
                            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                                    "There is something wrong with param!", SystemClock.elapsedRealtime())));
                        }
                        String flightKey = flightBean.getNotificationType();
                        if (!SuperXConfig.flightNotificationKeys.contains(flightKey)) {
                            LogUtil.info("SuperXLoginServer", "Unsupported flight event!");
                            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                                    "Unsupported flight event!", SystemClock.elapsedRealtime())));
                        }
                    }
                    if ("TAXI".equalsIgnoreCase(key)) {
                        SuperXTaxiBean taxiBean = GsonTool.fromJson(event.getParam().getData(), SuperXTaxiBean.class);
                        if (taxiBean == null) {
                            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                                    "There is something wrong with param!", SystemClock.elapsedRealtime())));
                        }
                        // Taxi events are checked by an integer scene against
                        // notificationTypeCodes, not by a notification-type string.
                        int taxiKey = taxiBean.getScene();
                        if (!SuperXConfig.notificationTypeCodes.contains(taxiKey)) {
                            LogUtil.info("SuperXLoginServer", "Unsupported taxi event!");
                            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                                    "Unsupported taxi event!", SystemClock.elapsedRealtime())));
                        }
                    }
                    // Reached only when every check for the event's business type has passed. The
                    // reply is success even if addStringEvent then skips the event because its id
                    // is null.
                    addStringEvent(param);
                    break;
                default:
                    return Response.obtainData(GsonTool.toJson(new SuperXResponse(-1,
                            "Unknown action!", SystemClock.elapsedRealtime())));
            }
        } catch (Exception e) {
            LogUtil.logThrowable("SuperXLoginServer", e);
            FfpmReporter.getInstance().reportException(2, 1, "10046_5", LogUtil.getStackTraceLogged("SuperXLoginServer", e));
            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-2,
                    "There is something wrong with param!", SystemClock.elapsedRealtime())));
        }
        return Response.obtainData(GsonTool.toJson(new SuperXResponse(0,
                "Success!", SystemClock.elapsedRealtime())));
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without "action" is handled as an
     * add. A delete still needs string data, because the ids and package to delete are read from
     * JSON.
     */
    private Response processBundleData(Param param) {
        LogUtil.info("SuperXLoginServer", "processBundleData");
        Bundle bundle = param.getBundle();
        if (bundle == null) {
            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-1,
                    "Data is null!", SystemClock.elapsedRealtime())));
        }
        try {
            int action = bundle.getInt("action");
            switch (action) {
                case -1:
                    if (TextUtils.isEmpty(param.getStringData())) {
                        return Response.obtainData(GsonTool.toJson(new SuperXResponse(-1,
                                "Data is null!", SystemClock.elapsedRealtime())));
                    }
                    deleteEvent(param);
                    break;
                case 0:
                    addBundleEvent(param);
                    break;
                default:
                    return Response.obtainData(GsonTool.toJson(new SuperXResponse(-1,
                            "Unknown action!", SystemClock.elapsedRealtime())));
            }
            return Response.obtainData(GsonTool.toJson(new SuperXResponse(0,
                    "Success!", SystemClock.elapsedRealtime())));
        } catch (Exception e) {
            LogUtil.logThrowable("SuperXLoginServer", e);
            return Response.obtainData(GsonTool.toJson(new SuperXResponse(-1,
                    "Data is null!", SystemClock.elapsedRealtime())));
        }
    }

    /**
     * Stores the param part of the event under its id, replacing any entry with that id, then
     * refreshes the views.
     */
    private void addStringEvent(Param param) {
        LogUtil.debug("SuperXLoginServer", "addStringEvent");
        String data = param.getStringData();
        if (TextUtils.isEmpty(data)) {
            LogUtil.debug("SuperXLoginServer", "addStringEvent event is null!");
            return;
        }
        SuperXEventBean event = GsonTool.fromJson(data, SuperXEventBean.class);
        if (event == null) {
            LogUtil.debug("SuperXLoginServer", "addStringEvent event parse fail!");
            return;
        }
        if (event.getParam().getId() == null) {
            LogUtil.debug("SuperXLoginServer", "addStringEvent event id is null!");
            return;
        }
        LogUtil.info("SuperXLoginServer", "addStringEvent id = " + event.getParam().getId());
        events.put(event.getParam().getId(), event.getParam());
        SuperXController.getInstance().forceUpdateView();
    }

    /**
     * A single request can delete both by id list and by package; the views are refreshed even
     * when nothing was removed.
     */
    private void deleteEvent(Param param) {
        LogUtil.debug("SuperXLoginServer", "deleteEvent");
        String data = param.getStringData();
        if (TextUtils.isEmpty(data)) {
            LogUtil.debug("SuperXLoginServer", "deleteEvent event is null!");
            return;
        }
        SuperXEventBean event = GsonTool.fromJson(data, SuperXEventBean.class);
        if (event == null) {
            LogUtil.debug("SuperXLoginServer", "deleteEvent event parse fail!");
            return;
        }
        if (event.getParam().getDeleteIds() != null) {
            deleteEventById(event);
        }
        if (event.getParam().getDeletePkg() != null) {
            deleteEventByPackage(event);
        }
        SuperXController.getInstance().forceUpdateView();
    }

    /**
     * Ids that are not in the map are skipped silently by remove.
     */
    private void deleteEventById(SuperXEventBean event) {
        LogUtil.info("SuperXLoginServer", "deleteEventById id = " + event.getParam().getDeleteIds());
        List<String> ids = event.getParam().getDeleteIds();
        for (String id : ids) {
            events.remove(id);
        }
    }

    /**
     * Removal goes through the key iterator, because removing straight from the map while walking
     * its keys would throw ConcurrentModificationException. Package names are compared without
     * regard to case, and a stored entry with a null package name never matches.
     */
    private void deleteEventByPackage(SuperXEventBean event) {
        LogUtil.info("SuperXLoginServer", "deleteEventByPackage");
        try {
            String pkgName = event.getParam().getDeletePkg();
            if (pkgName != null) {
                Iterator<String> iterator = events.keySet().iterator();
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    if (pkgName.equalsIgnoreCase(events.get(id).getPackageName())) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable("SuperXLoginServer", e);
        }
    }

    /**
     * Wraps the parcelable under "data" in a SuperXDataBean and stores it by id. No business-type
     * checks are made here, unlike on the string path.
     */
    private void addBundleEvent(Param param) {
        LogUtil.debug("SuperXLoginServer", "addBundleEvent");
        Bundle bundle = param.getBundle();
        if (bundle == null) {
            LogUtil.debug("SuperXLoginServer", "addBundleEvent event is null!");
            return;
        }
        SuperX superX = bundle.getParcelable("data");
        if (superX == null) {
            LogUtil.debug("SuperXLoginServer", "addBundleEvent data is null!");
            return;
        }
        SuperXDataBean data = new SuperXDataBean(superX);
        LogUtil.debug("SuperXLoginServer", "addBundleEvent data = " + data);
        if (data.getId() == null) {
            LogUtil.debug("SuperXLoginServer", "addBundleEvent event id is null!");
            return;
        }
        events.put(data.getId(), data);
        LogUtil.info("SuperXLoginServer", "addBundleEvent id = " + data.getId() + " , value = " + data);
        SuperXController.getInstance().forceUpdateView();
    }

    /**
     * Sends an action-1 request asynchronously, so the map changes only later, inside onResponse.
     * A reply with code 0 and a non-empty list clears the map before filtering. For example, three
     * entries where one is expired and one has an unsupported business leave one stored entry. If
     * every entry is filtered out, the map ends empty and the views are still refreshed. An empty
     * list or a non-zero code leaves the map untouched.
     */
    public void requestData() {
        LogUtil.info("SuperXLoginServer", "requestData");
        SuperXRequest request = new SuperXRequest(1,
                "superXNightPearl", new SuperXRequest.ParamBean(1), SystemClock.elapsedRealtime());
        LogUtil.info("SuperXLoginServer", "superXRequest = " + GsonTool.toJson(request));
        Request.obtain("com.vivo.assistant", "superXJovi")
                .action(1)
                .body(GsonTool.toJson(request)).asyncCall().onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                LogUtil.debug("SuperXLoginServer", "onResponse" + response.toString());
                if (response.isSuccess()) {
                    LogUtil.debug("SuperXLoginServer", "Response success !");
                    String responseData = response.getStringData();
                    LogUtil.debug("SuperXLoginServer", "Response data = " + responseData);
                    if (TextUtils.isEmpty(responseData)) {
                        LogUtil.debug("SuperXLoginServer", "Response data is null!");
                        return;
                    }
                    SuperXRequestDataBean responseDataBean = GsonTool.fromJson(responseData, SuperXRequestDataBean.class);
                    if (responseDataBean == null) {
                        LogUtil.debug("SuperXLoginServer", "Request parse fail!");
                        return;
                    }
                    try {
                        if (responseDataBean.getCode() == 0) {
                            List<SuperXDataBean> list = responseDataBean.getList();
                            if (list != null && list.size() > 0) {
                                // Clearing happens before the entries are checked, so the result
                                // replaces the old contents instead of merging with them.
                                clearEvents();
                                for (SuperXDataBean data : list) {
                                    // The same per-type checks as in processStringData follow, but
                                    // a failing entry is skipped with continue instead of ending
                                    // the whole reply.
                                    if (SuperXUtils.isExpiredData(data.getData())) {
                                        LogUtil.info("SuperXLoginServer", "Request data is expired!");
                                        continue;
                                    }
                                    String businessKey = data.getBusinessKey();
                                    if (!SuperXConfig.transportTypes.contains(businessKey)) {
                                        LogUtil.info("SuperXLoginServer", "Unsupported business!");
                                        continue;
                                    }
                                    if ("TRAIN".equalsIgnoreCase(businessKey)) {
                                        SuperXTrainBean trainBean = GsonTool.fromJson(data.getData(), SuperXTrainBean.class);
                                        if (trainBean == null) {
                                            LogUtil.debug("SuperXLoginServer", "There is something wrong with param !");
                                            continue;
                                        }
                                        String trainKey = trainBean.getNotificationType();
                                        if (!SuperXConfig.trainNotificationKeys.contains(trainKey)) {
                                            LogUtil.info("SuperXLoginServer", "Unsupported train event!");
                                            continue;
                                        }
                                    }
                                    if ("FLIGHT".equalsIgnoreCase(businessKey)) {
                                        SuperXFlightBean flightBean = GsonTool.fromJson(data.getData(), SuperXFlightBean.class);
                                        if (flightBean == null) {
                                            LogUtil.debug("SuperXLoginServer", "There is something wrong with param !");
                                            continue;
                                        }
                                        String flightKey = flightBean.getNotificationType();
                                        if (!SuperXConfig.flightNotificationKeys.contains(flightKey)) {
                                            LogUtil.info("SuperXLoginServer", "Unsupported flight event!");
                                            continue;
                                        }
                                    }
                                    if ("TAXI".equalsIgnoreCase(businessKey)) {
                                        SuperXTaxiBean taxiBean = GsonTool.fromJson(data.getData(), SuperXTaxiBean.class);
                                        if (taxiBean == null) {
                                            LogUtil.debug("SuperXLoginServer", "There is something wrong with param !");
                                            continue;
                                        }
                                        int taxiKey = taxiBean.getScene();
                                        if (!SuperXConfig.notificationTypeCodes.contains(taxiKey)) {
                                            LogUtil.info("SuperXLoginServer", "Unsupported taxi event!");
                                            continue;
                                        }
                                    }
                                    LogUtil.info("SuperXLoginServer", "requestData add event id = " + data.getId());
                                    events.put(data.getId(), data);
                                }
                                SuperXController.getInstance().forceUpdateView();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logThrowable("SuperXLoginServer", e);
                        FfpmReporter.getInstance().reportException(2, 1, "10046_5", LogUtil.getStackTraceLogged("SuperXLoginServer", e));
                    }
                } else {
                    // Code -6 is logged as a time-out; every failure here is only logged, and the
                    // map is left unchanged.
                    if (response.getCode() == -6) {
                        LogUtil.debug("SuperXLoginServer", "Response time out !");
                    } else {
                        LogUtil.debug("SuperXLoginServer", "Response fail ! error code = " + response.getCode() + " , error reason = " + response.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public String getSchema() {
        return "superXNightPearl";
    }
}
