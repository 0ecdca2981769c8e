/*
 * Wraps a base context but takes its class loader from the plug-in context, and hands out a layout
 * inflater cloned onto this wrapper. Inflated views therefore resolve resources through the base
 * and load view classes through the plug-in's loader.
 */
package h1;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

/**
 * The plug-in's context: resources and configuration of the base context (e.g. one at the
 * standard density), classes from the plug-in's own context, and a layout inflater bound to this
 * wrapper so inflated views get both.
 */
public class PluginContextWrapper extends ContextWrapper {
    private final Context mPluginContext;
    private LayoutInflater mInflater;

    public PluginContextWrapper(Context base, Context pluginContext) {
        super(base);
        mPluginContext = pluginContext;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginContext.getClassLoader();
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                // Made once and reused; every other service comes from the base context unchanged.
                mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return mInflater;
        }
        return getBaseContext().getSystemService(name);
    }
}
