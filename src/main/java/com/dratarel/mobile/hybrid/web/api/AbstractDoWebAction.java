/*
 * Base for actions whose buildScript result AbstractWebApi.executeWithListener runs as JavaScript
 * in the web view.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public abstract class AbstractDoWebAction extends AbstractWebApi {

    public AbstractDoWebAction(MainActivity activity) {
        super(activity);
    }

    @Override
    public ApiType getApiType() {
        return ApiType.DoWebAction;
    }
}
