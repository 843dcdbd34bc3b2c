package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Host support: Robolectric's TabHost keeps the tab indicators out of the TabWidget, where a
 * device puts them (and where RootActivity looks for the contacts tab); this puts them there.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    @RealObject
    TabHost host;

    @Override
    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        host.removeView(indicator);
        getTabWidget().addView(indicator);
    }
}
