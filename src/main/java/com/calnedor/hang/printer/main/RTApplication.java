/*
 * Static state the whole app shares: mode follows the chosen printer kind, connState is set by the
 * drivers on connect and stop and broadcast to ConnStateObservable, and the activity list is
 * filled and emptied by activities themselves and walked by the exit dialog. getPrintDriver picks
 * among the three singleton drivers of the current kind.
 */
package com.calnedor.hang.printer.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calnedor.hang.printer.driver.Contants;
import com.calnedor.hang.printer.driver.HsBluetoothPrintDriver;
import com.calnedor.hang.printer.driver.HsUsbPrintDriver;
import com.calnedor.hang.printer.driver.HsWifiPrintDriver;
import com.calnedor.hang.printer.driver.LabelBluetoothPrintDriver;
import com.calnedor.hang.printer.driver.LabelUsbPrintDriver;
import com.calnedor.hang.printer.driver.LabelWifiPrintDriver;
import com.calnedor.hang.printer.driver.PrintDriver;
import com.calnedor.hang.printer.observable.ConnStateObservable;
import com.calnedor.rtprinter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the current printer kind, the connection state and the open activities.
 */
public class RTApplication extends Application {
    /** 0 heat-sensitive (the first tab), 1 label */
    public static int mode = 0;
    /**
     * One of the Contants connection states, unconnected until a driver connects.
     */
    private static int connState = Contants.UNCONNECTED;
    /**
     * Holds an activity until removeActivity is called for it.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Null until onCreate runs; getContext and getConnStateString depend on it.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every activity still open, which ends the app. */
    public static void finishAllActivities() {
        // Walks a copy, so a removeActivity call made while finishing cannot change the list being
        // walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public static int getConnState() {
        return connState;
    }

    /** Sets the state and tells every observer its text. Call on the main thread. */
    public static void setConnState(int state) {
        // Set before notifying, so an observer that calls getConnStateString reads the new state.
        connState = state;
        ConnStateObservable.getInstance().notifyConnState(getConnStateString());
    }

    public static String getConnStateString() {
        switch (connState) {
            case Contants.CONNECTED_BY_BLUETOOTH:
                return appContext.getString(R.string.state_bluetooth);
            case Contants.CONNECTED_BY_USB:
                return appContext.getString(R.string.state_usb);
            case Contants.CONNECTED_BY_WIFI:
                return appContext.getString(R.string.state_wifi);
            // Any unknown value reads as unconnected.
            default:
                return appContext.getString(R.string.state_unconnected);
        }
    }

    /** The connected driver of the current printer kind, or null when none is connected. */
    public static PrintDriver getPrintDriver() {
        // Any mode other than 0 means label; the drivers are tried in the order Bluetooth, USB,
        // WiFi, and the first connected one wins.
        PrintDriver[] drivers = mode == 0
                ? new PrintDriver[]{HsBluetoothPrintDriver.getInstance(), HsUsbPrintDriver.getInstance(), HsWifiPrintDriver.getInstance()}
                : new PrintDriver[]{LabelBluetoothPrintDriver.getInstance(), LabelUsbPrintDriver.getInstance(), LabelWifiPrintDriver.getInstance()};
        for (PrintDriver driver : drivers) {
            if (driver.isConnected()) {
                return driver;
            }
        }
        return null;
    }
}
