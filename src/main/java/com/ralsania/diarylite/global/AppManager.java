package com.ralsania.diarylite.global;

import android.app.Activity;
import android.app.Application;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralsania.diarylite.MainActivity;
import com.ralsania.diarylite.utility.SLDataBaseHelper;

/**
 * The application: holds the database helper that MainActivity creates for every other screen,
 * and the progress HUD shown while a backup is made or restored.
 */
public class AppManager extends Application {

    public MainActivity mainActivity;

    public KProgressHUD normalHud;

    private SLDataBaseHelper databaseHelper;

    public void setDatabaseHelper(SLDataBaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public SLDataBaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public void showHud(Activity activity, String label) {
        hideHud();
        normalHud = KProgressHUD.create(activity).setLabel(label).show();
    }

    public void hideHud() {
        if (normalHud != null) {
            normalHud.dismiss();
        }
    }
}
