/*
 * Reads build information from a properties resource found through this class's class loader and
 * maps it to a DsxpVersion. A missing resource, a read failure or any other exception never
 * propagates. Instead it yields a fallback whose text fields are "Unknown", whose code is -1 and
 * whose release note carries the reason.
 */
package com.torneria.dsxp.version;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.util.ExceptionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dsxp Version
 */
public class DsxpVersionLoader {

    public static final String UNKNOWN = "Unknown";
    public static final String DSXP_VERSION = "dsxp.version";
    public static final String DSXP_VERSION_CODE = "dsxp.versionCode";
    public static final String DSXP_RELEASE_TIME = "dsxp.releaseTime";
    public static final String DSXP_RELEASE_NOTE = "dsxp.releaseNote";
    public static final String DSXP_BUILD_BY = "dsxp.buildBy";

    private static final Logger log = LoggerFactory.getLogger(DsxpVersionLoader.class);
    /**
     * Resource path on the classpath, also used in log messages.
     */
    private final String fileName;

    public DsxpVersionLoader(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Load version
     *
     * @return dsxp version
     */
    public DsxpVersion loadVersion() {
        ClassLoader classLoader = DsxpVersionLoader.class.getClassLoader();
        // try-with-resources accepts a null stream and closes a real one even on error. Failures
        // while closing are also caught below.
        try (InputStream resourceStream = classLoader.getResourceAsStream(fileName)) {
            log.debug("DSxP: Load version from file:{},exists={}", fileName, resourceStream != null);
            if (resourceStream != null) {
                return loadVersion(resourceStream);
            }
            return loadDefaultVersion("Can not find version file:" + fileName);
        } catch (Exception e) {
            log.error("DSxP: Error on load version from file:{}", fileName);
            return loadDefaultVersion(ExceptionUtils.getMessage(e));
        }
    }

    private DsxpVersion loadDefaultVersion(String releaseNote) {
        DsxpVersion dsxpVersion = new DsxpVersion();
        dsxpVersion.setVersion(UNKNOWN);
        dsxpVersion.setVersionCode(-1);
        dsxpVersion.setReleaseTime(UNKNOWN);
        dsxpVersion.setReleaseNote(releaseNote);
        dsxpVersion.setBuildBy(UNKNOWN);
        return dsxpVersion;
    }

    private DsxpVersion loadVersion(InputStream resourceStream) throws DsxpException {
        Properties properties = new Properties();
        try {
            properties.load(resourceStream);
        } catch (IOException e) {
            // Wrapped so the caller's catch turns it into the fallback version, with this message
            // as the release note.
            throw new DsxpException(ExceptionUtils.getMessage(e), e);
        }
        DsxpVersion dsxpVersion = new DsxpVersion();
        // Missing keys leave version, note and build-by null rather than "Unknown", and only the
        // code falls back to -1.
        dsxpVersion.setVersion(properties.getProperty(DSXP_VERSION));
        dsxpVersion.setVersionCode(getIntFromProps(properties, DSXP_VERSION_CODE, -1));
        dsxpVersion.setReleaseTime(getVersionTime(properties));
        dsxpVersion.setReleaseNote(properties.getProperty(DSXP_RELEASE_NOTE));
        dsxpVersion.setBuildBy(properties.getProperty(DSXP_BUILD_BY));
        return dsxpVersion;
    }

    private int getIntFromProps(Properties props, String key, int defVal) {
        String property = props.getProperty(key);
        if (property == null) {
            return defVal;
        }
        try {
            // A non-numeric value such as "1.2" logs an error and returns the default instead of
            // failing the load.
            return Integer.parseInt(property);
        } catch (Exception e) {
            log.error("Error on load prop [{}] from file:{}, use default {}", key, fileName, defVal);
            return defVal;
        }
    }

    private String getVersionTime(Properties props) {
        String releaseTime = props.getProperty(DSXP_RELEASE_TIME);
        // Appends " UTC+0" to the stored text, while a missing key stays null.
        return releaseTime == null ? null : (releaseTime + " UTC+0");
    }

}
