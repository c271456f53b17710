// Stand-in for android.support.v8.renderscript.RenderScript (RenderScript support library, shipped
// with the SDK build tools, served by no registry). Called members only: create and destroy. No
// script runs on a device here; the allocations hold plain pixel arrays.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
