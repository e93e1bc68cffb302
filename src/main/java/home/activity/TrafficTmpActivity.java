/*
 * An empty activity that adds nothing to BaseActivity.
 */
package home.activity;

import common.ui.activity.BaseActivity;

public class TrafficTmpActivity extends BaseActivity{
}
