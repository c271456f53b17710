/*
 * Builds the body of a progress dialog. It inflates the progressview container and, for each
 * screen node, adds a progress row showing the node's screen name with a CBProgressBar. The bars
 * are collected in a LongSparseArray keyed by node id, so callers can later find and update a
 * given screen's bar through getProgresss. Either showAlertView overload must run before setOkBtn,
 * because only they assign the OK button.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

public class AlertProgress extends View {
    /**
     * This map is shared across calls and is never cleared here, so bars from an earlier
     * showAlertView stay in it. LongSparseArray.append on a key not above the last key behaves
     * like put.
     */
    public LongSparseArray<CBProgressBar> progresss=new LongSparseArray<>();
    private TextView       okBtn;

    public AlertProgress(Context context) {
        super(context);
    }

    public View showAlertView(Context context, LongSparseArray<ScreenNode> screenNodes) {
        View inflate = View.inflate(context, R.layout.progressview, null);
        LinearLayout alertbar = inflate.findViewById(R.id.alertbar);
        okBtn = inflate.findViewById(R.id.tv_ok_progressView);
        // On an empty array the container is returned with no rows.
        for (int i = 0; i <screenNodes.size() ; i++)
        {
            ScreenNode screenNode = screenNodes.valueAt(i);
            View progress = View.inflate(context, R.layout.progress, null);
            TextView     progressid  = progress.findViewById(R.id.progressid);
            CBProgressBar progressBar = progress.findViewById(R.id.progressbar);
            alertbar.addView(progress);
            progressid.setText(screenNode.getScreenName());
            // The bar is keyed by node id, not by row index. A repeated id replaces the earlier
            // bar, so only the last row with that id stays reachable.
            progresss.append(screenNode.getNodeId(),progressBar);
        }
        return inflate;
    }

    public View showAlertView(Context context, ScreenNode node) {
        View inflate = View.inflate(context, R.layout.progressview, null);
        LinearLayout alertbar = inflate.findViewById(R.id.alertbar);
        okBtn = inflate.findViewById(R.id.tv_ok_progressView);

        View progress = View.inflate(context, R.layout.progress, null);
        TextView     progressid  = progress.findViewById(R.id.progressid);
        CBProgressBar progressBar = progress.findViewById(R.id.progressbar);
        alertbar.addView(progress);
        progressid.setText(node.getScreenName());
        progresss.append(node.getNodeId(),progressBar);
        return inflate;
    }

    public LongSparseArray<CBProgressBar> getProgresss() {
        return progresss;
    }

    public void setProgresss(LongSparseArray<CBProgressBar> progresss) {
        this.progresss = progresss;
    }
    /**
     * Requires a prior showAlertView call, since okBtn is null until one of the overloads inflates
     * the layout.
     */
    public void setOkBtn (OnClickListener listener)
    {
        okBtn.setOnClickListener(listener);
    }

}
