/*
 * Shows the single-hammer offer as a full-width immersive dialog. Every button found in
 * dialog_drop_number_hammers_1 gets this fragment as its click listener, and the two coin labels
 * are filled with fixed numbers. A press forwards the view to one outside listener and then closes
 * the dialog. A cancel, from back press or an outside touch, goes through the same onClick with a
 * null view, so the listener is told about both ways the dialog closes.
 */
package collection.dropnumber;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import labyrinth.d3D.maze.R;

public class DropNumberHammersOneDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Optional; while it is null, presses just close the dialog.
     */
    private View.OnClickListener clickListener = null;

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss. All buttons share it, so it has to tell them apart by
        // the view it receives, which is null after a cancel.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onClick(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attribute = getDialog().getWindow().getAttributes();
        attribute.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attribute);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        View view = inflater.inflate(R.layout.dialog_drop_number_hammers_1, null);
        // Allows back press and outside touches to close the dialog; both arrive at onCancel
        // above.
        setCancelable(true);
        // Each lookup is null-checked, so a layout without one of these buttons or labels just
        // skips it.
        Button btnDeleteSingle = view.findViewById(R.id.btnDeleteSingle);
        if (btnDeleteSingle != null) {
            btnDeleteSingle.setOnClickListener(this);
        }
        Button btnDeleteSingleAds = view.findViewById(R.id.btnDeleteSingleAds);
        if (btnDeleteSingleAds != null) {
            btnDeleteSingleAds.setOnClickListener(this);
        }
        TextView tvDeleteSingleCoin = view.findViewById(R.id.tvDeleteSingleCoin);
        if (tvDeleteSingleCoin != null) {
            // The prices are fixed here: 100 coins for one hammer and 250 for three.
            tvDeleteSingleCoin.setText(String.valueOf(100));
        }
        Button btnDeleteRow = view.findViewById(R.id.btnDeleteRow);
        if (btnDeleteRow != null) {
            btnDeleteRow.setOnClickListener(this);
        }
        TextView tvDeleteRowCoin = view.findViewById(R.id.tvDeleteRowCoin);
        if (tvDeleteRowCoin != null) {
            tvDeleteRowCoin.setText(String.valueOf(250));
        }
        return view;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
