package com.kitmaker.sa.jewelconquest2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.PlayerProgress;

/**
 * The MIDlet. It builds MainCanvas, shows it and starts its loop thread.
 */
public final class JewelConquest2 extends MIDlet {
    public static JewelConquest2 ms_vInstance;
    public static String ms_zLanguage;
    public static String ms_zCountry;

    /**
     * Splits microedition.locale at '-' or '_' into language and country; a missing part is null.
     */
    public static void checkLanguage() {
        String locale = System.getProperty("microedition.locale");
        ms_zLanguage = null;
        ms_zCountry = null;
        if (locale == null) {
            return;
        }
        int cut = locale.indexOf('-');
        if (cut < 0) {
            cut = locale.indexOf('_');
        }
        if (cut < 0) {
            ms_zLanguage = locale;
        } else {
            ms_zLanguage = locale.substring(0, cut);
            ms_zCountry = locale.substring(cut + 1);
        }
    }

    /**
     * Saves unsaved progress, then ends the MIDlet. A second call does nothing.
     */
    public static void quitApp() {
        JewelConquest2 app = ms_vInstance;
        if (app == null) {
            return;
        }
        ms_vInstance = null;
        if (PlayerProgress.dirty) {
            PlayerProgress.save();
        }
        app.destroyApp(true);
        app.notifyDestroyed();
    }

    protected void startApp() {
        if (ms_vInstance == null) {
            // Set first: the MainCanvas constructor already reads resources through it.
            ms_vInstance = this;
            MainCanvas canvas = new MainCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        } else if (MainCanvas.instance != null) {
            // Resumed by the device after pauseApp.
            MainCanvas.instance.showNotify();
        }
    }

    /**
     * The device pauses the MIDlet when it hides it (the emulator does so when its window is
     * minimised) without telling the canvas, so the canvas is told here.
     */
    protected void pauseApp() {
        if (MainCanvas.instance != null) {
            MainCanvas.instance.hideNotify();
        }
    }

    protected void destroyApp(boolean unconditional) {
        MainCanvas.stopRequested = true;
    }
}
