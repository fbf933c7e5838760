// Stand-in for ActionBarSherlock's SherlockFragment (served only as an apklib): the support-library Fragment, nothing added.
package com.actionbarsherlock.app;

import android.support.v4.app.Fragment;

public class SherlockFragment extends Fragment {
}
