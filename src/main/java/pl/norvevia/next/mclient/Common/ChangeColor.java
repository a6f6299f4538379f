/*
 * Keeps one process-wide palette of eight colour ints in static fields. The palette is filled
 * either from resource defaults or from the default SharedPreferences, and can be written back
 * there. It is applied to views by building GradientDrawable and StateListDrawable backgrounds.
 * Default colours are always read through CommunicationData.appContext, so that must be set before
 * setDefault or loadFromSharedPreferences runs. The styling methods read the fields when they are
 * called, so a view styled before a load keeps the colours it was given.
 */
package pl.norvevia.next.mclient.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.StateSet;
import android.view.View;

import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class ChangeColor {
    /**
     * All palette fields stay 0 until setDefault or loadFromSharedPreferences runs, and a colour
     * int of 0 is fully transparent.
     */
    public static int Color1;
    public static int Color2;
    public static int Color3;
    public static int Color4;
    public static int ColorButtonFont;
    public static int ColorToolbar;
    public static int ColorToolbarFont;
    public static int ColorAccountHeader;

    /**
     * Resets the palette to the resource colours without touching the stored preferences, so a
     * later loadFromSharedPreferences brings saved values back.
     */
    public static void setDefault() {
        Color1          = CommunicationData.appContext.getResources().getColor(R.color.color1);
        Color2          = CommunicationData.appContext.getResources().getColor(R.color.color2);
        Color3          = CommunicationData.appContext.getResources().getColor(R.color.color3);
        Color4          = CommunicationData.appContext.getResources().getColor(R.color.color4);
        ColorButtonFont = CommunicationData.appContext.getResources().getColor(android.R.color.white);
        ColorToolbar    = CommunicationData.appContext.getResources().getColor(android.R.color.white);
        ColorToolbarFont= CommunicationData.appContext.getResources().getColor(android.R.color.black);
        ColorAccountHeader= CommunicationData.appContext.getResources().getColor(R.color.lightGrey);
    }

    /**
     * Each key falls back to the same colour setDefault uses, so a missing key gives the default
     * and a stored value wins. The keys must stay identical to those in saveToSharedPreferences.
     * The fallbacks come from appContext, not ctx.
     */
    public static void loadFromSharedPreferences(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);

        Color1          = sharedPref.getInt("Color1",           CommunicationData.appContext.getResources().getColor(R.color.color1));
        Color2          = sharedPref.getInt("Color2",           CommunicationData.appContext.getResources().getColor(R.color.color2));
        Color3          = sharedPref.getInt("Color3",           CommunicationData.appContext.getResources().getColor(R.color.color3));
        Color4          = sharedPref.getInt("Color4",           CommunicationData.appContext.getResources().getColor(R.color.color4));
        ColorButtonFont = sharedPref.getInt("ColorButtonFont",  CommunicationData.appContext.getResources().getColor(android.R.color.white));
        ColorToolbar    = sharedPref.getInt("ColorToolbar",     CommunicationData.appContext.getResources().getColor(android.R.color.white));
        ColorToolbarFont= sharedPref.getInt("ColorToolbarFont", CommunicationData.appContext.getResources().getColor(android.R.color.black));
        ColorAccountHeader=sharedPref.getInt("ColorAccountHeader",CommunicationData.appContext.getResources().getColor(R.color.lightGrey));
    }
    /**
     * Each colour is written through its own editor and applied asynchronously, so the eight keys
     * are stored one by one rather than in one transaction.
     */
    public static void saveToSharedPreferences(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);

        sharedPref.edit().putInt("Color1",          Color1).apply();
        sharedPref.edit().putInt("Color2",          Color2).apply();
        sharedPref.edit().putInt("Color3",          Color3).apply();
        sharedPref.edit().putInt("Color4",          Color4).apply();
        sharedPref.edit().putInt("ColorButtonFont", ColorButtonFont).apply();
        sharedPref.edit().putInt("ColorToolbar",    ColorToolbar).apply();
        sharedPref.edit().putInt("ColorToolbarFont",ColorToolbarFont).apply();
        sharedPref.edit().putInt("ColorAccountHeader",ColorAccountHeader).apply();
        sharedPref.edit().apply();
    }


    /**
     * The pressed drawable must be added first. StateListDrawable uses the first matching entry,
     * and StateSet.NOTHING matches every state, so it only works as the fallback when added last.
     */
    public static void button(View view) {
        // Passing the same colour twice makes the gradient a solid fill.
        GradientDrawable sd1 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color1 ,Color1});

        GradientDrawable sd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color2 ,Color2});

        // The radius is in pixels, not dp, so how round the corners look changes with screen
        // density.
        sd1.setCornerRadius(90);
        sd2.setCornerRadius(90);

        StateListDrawable states = new StateListDrawable();
        states.addState(
                new int[]{android.R.attr.state_pressed}, sd2);

        states.addState(StateSet.NOTHING, sd1);
        view.setBackground(states);
    }

    /**
     * colorTwo picks the pair: false gives Color1, or Color2 while pressed; true gives Color3, or
     * Color4 while pressed.
     */
    public static void buttonRounded(View view, boolean colorTwo) {
        GradientDrawable sd1;
        GradientDrawable sd2;

        if(!colorTwo) {
            sd1 = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {Color1 ,Color1});

            sd2 = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {Color2 ,Color2});
        }
        else {
            sd1 = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {Color3 ,Color3});

            sd2 = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {Color4 ,Color4});
        }
        // This is twice the radius used by button, also in pixels.
        sd1.setCornerRadius(180);
        sd2.setCornerRadius(180);

        StateListDrawable states = new StateListDrawable();
        states.addState(
                new int[]{android.R.attr.state_pressed}, sd2);

        states.addState(StateSet.NOTHING, sd1);
        view.setBackground(states);
    }

    /**
     * Draws a vertical gradient from Color1 at the top to Color2 at the bottom, with no corners
     * and no pressed state.
     */
    public static void setBackground(View view) {
        GradientDrawable sd1 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color1 ,Color2});
        view.setBackground(sd1);
    }

    /**
     * Uses the caller's colour rather than the palette, drawn as a solid fill with a 16 px corner
     * radius.
     */
    public static void setBackgroundMessage(View view, int color) {
        GradientDrawable sd1 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {color ,color});

        sd1.setCornerRadius(16);
        view.setBackground(sd1);
    }
}
