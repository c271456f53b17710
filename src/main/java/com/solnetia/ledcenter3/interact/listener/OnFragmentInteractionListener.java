/*
 * Lets a fragment hand an arbitrary payload to its host, passing itself as the source.
 */
package com.solnetia.ledcenter3.interact.listener;

import android.support.v4.app.Fragment;

/**
 * Fragment交互监听器
 */

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Fragment src, Object paras);
}
