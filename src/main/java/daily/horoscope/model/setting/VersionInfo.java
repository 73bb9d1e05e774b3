/*
 * Plain data holder pairing a long code with a description string.
 */
package daily.horoscope.model.setting;

public class VersionInfo {
    public long versionCode;
    public String desc;
}
