/*
 * Base for web APIs that report their type as OnWebEvent and are built on a MainActivity.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public abstract class AbstractOnWebEvent extends AbstractWebApi {

    public AbstractOnWebEvent(MainActivity activity) {
        super(activity);
    }

    @Override
    public ApiType getApiType() {
        // Subclasses inherit this type unless they override the method.
        return ApiType.OnWebEvent;
    }
}
