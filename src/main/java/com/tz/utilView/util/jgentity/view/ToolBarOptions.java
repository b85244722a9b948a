/*
 * Holds toolbar settings: a title given by resource id or by string, and a navigation icon that is
 * shown by default.
 */
package com.tz.utilView.util.jgentity.view;

import com.df.dhfsb.mi.R;

/**
 * Toolbar配置项.
 */
public class ToolBarOptions {

    public int       titleId      = 0;
    public String    titleString;
    public int       navigateId   = R.drawable.title_back;
    public boolean   isNeedNavigate = true;
}
