/*
 * Parses URLs of the form
 * ds<digit>p:<sub>://[user:pass@]target[:params][/type/position][/device-id][?props] into a
 * Ds3pUrl bean, and splits the params and device-id parts into lists. The string constants match
 * the group names of URL_PATTERN_TEST, while parseSegments reads URL_PATTERN by group number.
 */
package com.torneria.dsxp.define.ds3p;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ds3pUrlUtils {

    public static final Pattern URL_PATTERN_TEST = Pattern.compile("^" +
            "(?<conn>" +//protocol,username,password,target group
            "(?<mp>ds\\dp):" +//primary protocol
            "(?<sp>\\w+)://" +//sub protocol
            "((?<connauthuser>\\w+):" +
            "(?<connauthpass>\\w+)@)?" +
            "((?<conntarget>[\\w\\.%-]+)" +
            "(:(?<connparam>[\\w,]+))?)" +//comma separated connection params
            ")" +
            "(?<dau>/(?<dautype>\\w+)/(?<daupos>[\\w-%]+))?" +//dau part,DAU[type]<position>
            "(/(?<devid>[/\\w\\.%-]+))?" +//device-id part:A chain of node items <device-id>...
            "(\\?(?<props>[\\w\\s:=&%-\\.\"{}\\[\\]]+))?" +//props part,extra props
            "$");
    /**
     * Groups by number: 1 connection part, 2 primary and 3 sub protocol, 5 user, 6 password, 8
     * target, 10 params (may be empty), 11 whole DAU segment, 12 type, 13 position, 15 device id,
     * 17 props; 4, 7, 9, 14 and 16 only wrap optional parts.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("^((ds\\dp):(\\w+)://((\\w+):([\\w!]+)@)?(([\\w\\.%-]+)(:([\\w,]*))?))(/(\\w+)/([\\w%-]+))?(/([/\\w\\.%-]+))?(\\?(.+))?$");

    public static final String PRIMARY_PROTOCOL = "mp";
    public static final String SUB_PROTOCOL = "sp";
    public static final String FULL_CONN_URL = "conn";
    public static final String CONN_AUTH_USER = "connauthuser";
    public static final String CONN_AUTH_PASSWORD = "connauthpass";
    public static final String CONN_TARGET = "conntarget";
    public static final String CONN_PARAM = "connparam";
    public static final String DAU_SEGMENT = "dau";
    public static final String DAU_TYPE = "dautype";
    public static final String DAU_POSITION = "daupos";
    public static final String DEVICE_ID = "devid";
    public static final String PROPS = "props";

    public static Ds3pUrl parseSegments(String url) {
        Matcher matcher = URL_PATTERN.matcher(url);
        if (!matcher.find()) return null;
        Ds3pUrl res = new Ds3pUrl();

        res.setPrimaryProtocol(matcher.group(2));
        res.setSubProtocol(matcher.group(3));
        res.setFullConnUrl(matcher.group(1));
        res.setConnAuthUser(matcher.group(5));
        res.setConnAuthPassword(matcher.group(6));
        res.setConnTarget(matcher.group(8));
        res.setConnParams(matcher.group(10));
        res.setDauSegment(matcher.group(11));
        res.setDauType(matcher.group(12));
        res.setDauPosition(matcher.group(13));
        res.setDeviceId(matcher.group(15));
        res.setProps(matcher.group(17));

        return res;
    }

    public static List<String> asParamList(String params) {
        ArrayList<String> paramList = new ArrayList<>();
        // A blank input gives an empty list. Split drops trailing empty items but keeps inner
        // ones, so a,,b gives a, an empty string and b.
        if (StringUtils.isBlank(params)) return paramList;
        String[] paramArr = params.split(",");
        paramList.addAll(Arrays.asList(paramArr));
        return paramList;
    }

    //Splits a device id chain into its cumulative prefixes at each '/' (e.g:R1/R2 -> [R1, R1/R2])
    public static List<String> asDeviceIdChain(String deviceIdChain) {
        List<String> res = ListUtils.newArrayList();
        StringBuilder sb = new StringBuilder();
        for (char c : deviceIdChain.toCharArray()) {
            // The length check stops a leading '/' from adding an empty prefix, so /R1 gives only
            // /R1.
            if (c == '/' && sb.length() > 0) res.add(sb.toString());
            sb.append(c);
        }
        res.add(sb.toString());
        return res;
    }
}
