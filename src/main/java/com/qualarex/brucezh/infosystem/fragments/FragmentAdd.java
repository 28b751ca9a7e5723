/*
 * Declares an empty support-library fragment with no view or behaviour of its own.
 */
package com.qualarex.brucezh.infosystem.fragments;

import android.support.v4.app.Fragment;

public class FragmentAdd extends Fragment{
}
