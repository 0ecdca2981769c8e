/*
 * Holds fixed lookup lists for the SuperX cards, built once in a static block when the class
 * loads: transport type names, train and flight notification keys, and integer type codes. The
 * train and flight key lists depend on the ROM version check made at load time, so later changes
 * to that check do not affect them in the running process. The fields are final references to
 * mutable ArrayLists, so callers can still add or remove entries.
 */
package com.vivo.nightpearl;

import com.vivo.nightpearl.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants of SuperX
 */
public class SuperXConfig
{
    // Type codes
    public static final List<Integer> notificationTypeCodes;
    // Train card keys
    public static final List<String> trainNotificationKeys;
    // Flight card keys
    public static final List<String> flightNotificationKeys;
    // Material types
    public static final List<String> transportTypes;

    static
    {
        // Six type names, kept in this insertion order.
        transportTypes = new ArrayList<>();
        transportTypes.add("TRAIN");
        transportTypes.add("FLIGHT");
        transportTypes.add("FILM");
        transportTypes.add("MEETING");
        transportTypes.add("EXPRESS");
        transportTypes.add("TAXI");
        trainNotificationKeys = new ArrayList<>();
        // On the newer ROM branch the list gets a fourth key, the running one, after the three
        // keys both branches share.
        if (DeviceUtils.getInstance().isRomVersion13OrLaterSecondary())
        {
            trainNotificationKeys.add("train_departure_superx_notification");
            trainNotificationKeys.add("train_arrival_station_superx_notification");
            trainNotificationKeys.add("train_check_ticket_superx_notification");
            trainNotificationKeys.add("train_running_superx_notification");
        }
        else
        {
            trainNotificationKeys.add("train_departure_superx_notification");
            trainNotificationKeys.add("train_arrival_station_superx_notification");
            trainNotificationKeys.add("train_check_ticket_superx_notification");
        }

        flightNotificationKeys = new ArrayList<>();
        // The newer ROM branch has nine keys: the six the branches share plus boarding start and
        // take off. The delay key comes last in both branches.
        if (DeviceUtils.getInstance().isRomVersion13OrLaterSecondary())
        {
            flightNotificationKeys.add("flight_departure_superx_notification");
            flightNotificationKeys.add("flight_arrival_station_superx_notification");
            flightNotificationKeys.add("flight_boarding_gate_change_superx_notification");
            flightNotificationKeys.add("flight_check_in_overdue_superx_notification");
            flightNotificationKeys.add("flight_baggage_superx_notification");
            flightNotificationKeys.add("flight_cancel_superx_notification");
            flightNotificationKeys.add("flight_boarding_start_superx_notification");
            flightNotificationKeys.add("flight_take_off_superx_notification");
            flightNotificationKeys.add("flight_delay_superx_notification");
        }
        else
        {
            flightNotificationKeys.add("flight_departure_superx_notification");
            flightNotificationKeys.add("flight_arrival_station_superx_notification");
            flightNotificationKeys.add("flight_boarding_gate_change_superx_notification");
            flightNotificationKeys.add("flight_check_in_overdue_superx_notification");
            flightNotificationKeys.add("flight_baggage_superx_notification");
            flightNotificationKeys.add("flight_cancel_superx_notification");
            flightNotificationKeys.add("flight_delay_superx_notification");
        }

        // Five codes that are not contiguous: 5 is absent, so a range check cannot stand in for a
        // lookup in this list.
        notificationTypeCodes = new ArrayList<>();
        notificationTypeCodes.add(3);
        notificationTypeCodes.add(4);
        notificationTypeCodes.add(6);
        notificationTypeCodes.add(7);
        notificationTypeCodes.add(8);
    }
}
