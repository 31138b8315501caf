/*
 * Asks the business layer for logging details when a network connection is available and takes the
 * reply through the DataListener callback, which only prints it; failures while starting the
 * request are logged with class, method and time.
 */
package com.jalrevex.moodtmobile.model;

import com.example.mooodhear.BaseActivity;
import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.util.Calendar;

public class LoggingDetailModel implements DataListener {
    public LoggingDetailModel() {

    }

    /**
     * Does nothing when offline. The current activity's CommonBL is cleared before the request,
     * and the new one is registered on the activity only when getLoggingDetail returns false.
     */
    public void requestLoggingDetail() {
        ApplicationController controller = ApplicationController.getInstance();
        BaseActivity activity = controller.getCurrentActivity();
        if (NetworkUtility.isNetworkConnectionAvailable(controller.getContext())) {
            try {
                CommonBL commonBL = new CommonBL(controller.getContext(), this,0);
                if (activity != null)
                    activity.setCommonBL(null);
                if (!commonBL.getLoggingDetail()) {
                    if (activity != null)
                        activity.setCommonBL(commonBL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + getClass().getName() + "] [requestLoggingDetail] " +
                        Calendar.getInstance().getTime() + ", " + e.getMessage());
            }
        }

    }

    @Override
    public void dataRetreived(Response response, int storeFlag) {
        System.out.println(">>LoggingDetailModel.dataRetreived() : " + response);
    }
}
