/*
 * Creates the app-wide TapeCatalog, loads it from the app context and binds a Navigator to it.
 * release tears down the navigator first, then the catalog.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.App;

public class SessionManager
{
    private static TapeCatalog catalog;
    private static Navigator navigator;

    public static TapeCatalog getCatalog()
    {
        return catalog;
    }

    public static Navigator getNavigator()
    {
        return navigator;
    }

    public static void initialize()
    {
        catalog = new TapeCatalog();
        catalog.loadCatalog(App.getAppContext());

        navigator = new Navigator();
        // The catalog is loaded before binding because setCatalog sizes the shuffle order from it.
        navigator.setCatalog(catalog);
    }

    public static void release()
    {
        if (navigator != null)
        {
            navigator.refresh();
            navigator = null;
        }

        if (catalog != null)
        {
            catalog.refresh();
            catalog = null;
        }
    }
}
