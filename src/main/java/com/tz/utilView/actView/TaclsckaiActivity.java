package com.tz.utilView.actView;

/**
 * Declares no members, so all behavior comes from NpkeActivity.
 */
public class TaclsckaiActivity extends NpkeActivity{
}
