/*
 * Lets the player choose a colour theme and a separate style from two ConstraintRadioGroups, and
 * stores each choice through ThemeHelper as soon as it is checked. onCreateView sets up an
 * immersive, full-width window, looks up the views and registers this fragment as the listener of
 * both groups. It then runs syncRadioSelection so the radios match what ThemeHelper holds. Picking
 * a theme also recolours the title, subtitle, apply button and background in place, so the dialog
 * previews the new accent without being rebuilt. The host activity hears about each change, and
 * about the dismissal, through ThemeDialogListener.
 */
package collection.block2048;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import common.ThemeHelper;
import common.ViewTint;

import labyrinth.d3D.maze.R;

public class ThemeDialog extends DialogFragment implements ConstraintRadioGroup.RadioCheckedListener {

    /**
     * Callbacks for the host activity. onCheckedChanged casts the activity to this type without
     * checking, so any host that shows this dialog has to implement it. onDismiss checks the type
     * first and skips hosts that don't implement it.
     */
    public interface ThemeDialogListener {
        void onDialogDismissed();
        void onStyleChanged();
        void onThemeChanged();
    }

    /**
     * Looked up in onCreateView and recoloured on each theme pick. They are null until the view
     * exists, so onCheckedChanged relies on running after onCreateView.
     */
    private TextView titleView;
    private TextView subtitleView;
    private Button applyButton;
    private View backgroundView;
    /**
     * styleGroup's choice is stored as the raw radio id. themeGroup's choice is first mapped to a
     * style resource through radioIdToThemeStyle.
     */
    ConstraintRadioGroup styleGroup;
    ConstraintRadioGroup themeGroup;

    @Override
    public void onCheckedChanged(ConstraintRadioGroup group, int checkedId) {
        // Both groups share this listener, so the group's own view id picks the branch. An id that
        // matches neither group is ignored.
        switch (group.getId()) {
            case R.id.colorGroup:
                // The theme is stored before the activity is notified, so ThemeHelper already
                // holds the new style when onThemeChanged runs.
                ThemeHelper.setThemeStyle(getActivity(), radioIdToThemeStyle(checkedId));
                ((ThemeDialogListener)getActivity()).onThemeChanged();
                // The accent is read from the chosen style resource, not from the dialog's current
                // theme, so the preview follows the pick. For example, lightRadio maps to
                // Theme_2048_Light, and that style's accentColor tints both texts and the button.
                int color = getThemeColor(radioIdToThemeStyle(checkedId));
                titleView.setTextColor(color);
                subtitleView.setTextColor(color);
                ViewTint.setTint(applyButton, color);
                // ThemeHelper is asked for the background after the store above, so the drawable
                // matches the new theme.
                backgroundView.setBackground(ThemeHelper.getBackgroundDrawable(getActivity()));
                break;
            case R.id.styleGroup:
                // The radio id itself is kept, and syncRadioSelection later hands it straight back
                // to styleGroup.check.
                ThemeHelper.setStyleRadioId(getActivity(), checkedId);
                ((ThemeDialogListener)getActivity()).onStyleChanged();
                break;
        }
    }

    public void syncRadioSelection() {
        // Reverse of radioIdToThemeStyle: the stored style resource selects the radio. The default
        // label sits on the Holo case, so an unrecognised stored style checks holoRadio, matching
        // the Holo fallback in radioIdToThemeStyle.
        switch (ThemeHelper.getThemeStyle(getActivity())) {
            default:
            case R.style.Theme_2048_Holo:
                themeGroup.check(R.id.holoRadio);
                break;
            case R.style.Theme_2048_Holo_Dark:
                themeGroup.check(R.id.holoDarkRadio);
                break;
            case R.style.Theme_2048_Android_L:
                themeGroup.check(R.id.androidLRadio);
                break;
            case R.style.Theme_2048_Android_L_Dark:
                themeGroup.check(R.id.androidLDarkRadio);
                break;
            case R.style.Theme_2048_Android_L_BW:
                themeGroup.check(R.id.androidLBWRadio);
                break;
            case R.style.Theme_2048_Material:
                themeGroup.check(R.id.materialRadio);
                break;
            case R.style.Theme_2048_Material_Dark:
                themeGroup.check(R.id.materialDarkRadio);
                break;
            case R.style.Theme_2048_Material_Gray:
                themeGroup.check(R.id.materialGrayRadio);
                break;
            case R.style.Theme_2048_Material_MU:
                themeGroup.check(R.id.materialMURadio);
                break;
            case R.style.Theme_2048_Light:
                themeGroup.check(R.id.lightRadio);
                break;
        }
        styleGroup.check(ThemeHelper.getStyleRadioId(getActivity()));
    }

    /**
     * Reads the accentColor attribute of the SudokuBoardView styleable from the given style. It
     * falls back to white when that style does not define the attribute.
     */
    public int getThemeColor(int themeStyle) {
        TypedArray appearance = getActivity().obtainStyledAttributes(themeStyle, R.styleable.SudokuBoardView);
        int color = appearance.getColor(R.styleable.SudokuBoardView_accentColor, Color.WHITE);
        // The colour is copied out before recycle, because a TypedArray must not be read after it
        // has been recycled.
        appearance.recycle();
        return color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, and DialogFragment sets
        // that content only after onCreateView returns, so this call comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The window's layout params are read, widened to the full screen width and written back.
        // The change reaches the window only through setAttributes.
        WindowManager.LayoutParams attribute = getDialog().getWindow().getAttributes();
        attribute.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attribute);
        // The fullscreen flag plus low-profile, hide-navigation and sticky immersive flags keep
        // the status and navigation bars hidden while the dialog is shown.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // With a null root, the layout root's own layout params are dropped; the width set on the
        // window above governs instead.
        View view = inflater.inflate(R.layout.dialog_theme, null);

        titleView = view.findViewById(R.id.titleTV);
        subtitleView = view.findViewById(R.id.themeTV);
        applyButton = view.findViewById(R.id.btApply);

        // Both groups must be found before syncRadioSelection runs, because it calls check on each
        // of them.
        styleGroup = view.findViewById(R.id.styleGroup);
        styleGroup.setOnCheckedChangeListener(this);

        themeGroup = view.findViewById(R.id.colorGroup);
        themeGroup.setOnCheckedChangeListener(this);

        backgroundView = view.findViewById(R.id.constraintLayout);

        syncRadioSelection();

        // Every choice is already stored the moment it is checked, so this button only closes the
        // dialog. The host then learns of it through onDismiss.
        view.findViewById(R.id.btApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Activity activity = getActivity();
        // Unlike the unchecked cast in onCheckedChanged, this path tests the type, so a host
        // without the listener is simply not notified.
        if (activity instanceof ThemeDialog.ThemeDialogListener) {
            ((ThemeDialog.ThemeDialogListener)activity).onDialogDismissed();
        }
    }

    /**
     * Maps a theme radio id to its style resource by equality tests. Any id not listed yields
     * Theme_2048_Holo; for example, materialGrayRadio gives Theme_2048_Material_Gray.
     */
    public static int radioIdToThemeStyle(int radioId) {
        if (radioId == R.id.holoRadio) {
            return R.style.Theme_2048_Holo;
        } else if (radioId == R.id.holoDarkRadio) {
            return R.style.Theme_2048_Holo_Dark;
        } else if (radioId == R.id.androidLRadio) {
            return R.style.Theme_2048_Android_L;
        } else if (radioId == R.id.androidLDarkRadio) {
            return R.style.Theme_2048_Android_L_Dark;
        } else if (radioId == R.id.androidLBWRadio) {
            return R.style.Theme_2048_Android_L_BW;
        } else if (radioId == R.id.materialRadio) {
            return R.style.Theme_2048_Material;
        } else if (radioId == R.id.materialDarkRadio) {
            return R.style.Theme_2048_Material_Dark;
        } else if (radioId == R.id.materialGrayRadio) {
            return R.style.Theme_2048_Material_Gray;
        } else if (radioId == R.id.materialMURadio) {
            return R.style.Theme_2048_Material_MU;
        } else if (radioId == R.id.lightRadio) {
            return R.style.Theme_2048_Light;
        }
        return R.style.Theme_2048_Holo;
    }
}
