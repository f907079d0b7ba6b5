/*
 * Holds the log tag the plugins write under, which tests read back.
 */
package pl.velrevia.unityplugins;

public class Config
{
    public static final String TAG = "UnityPlugins";
}
