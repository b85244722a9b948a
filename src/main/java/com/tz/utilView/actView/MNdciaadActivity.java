package com.tz.utilView.actView;

public class MNdciaadActivity extends NpkeActivity {
}
