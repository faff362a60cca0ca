/*
 * Defines the integer codes and string names used by worksheets for flow direction, inventory
 * state, SKU match state, finish reason, assist mode, worksheet type and bin match, and converts
 * between code and name for each group. Codes restart at 1 in every group, so a value such as 2
 * means PUT_AWAY, INVENTORY_STATE_OVER or FINISH_REASON_ESL_BTN only once its group is known.
 * Every name-to-code method upper-cases its argument, so a null name throws NullPointerException,
 * and it returns 0, which no group uses, for an unknown name.
 */
package com.torneria.dsxp.warehouse.worksheet;

public class WorksheetConstants {
    /**
     * 拣货
     */
    public static final int PICKUP = 1;
    /**
     * 上架
     */
    public static final int PUT_AWAY = 2;
    /**
     * 自由模式
     */
    public static final int FREE = 3;

    /**
     * Names returned by getFlowDirName and matched by getFlowDirCode after upper-casing, so
     * lower-case input also matches.
     */
    public static final String PICKUP_STR = "PICKUP";
    public static final String PUT_AWAY_STR = "PUT_AWAY";
    public static final String FREE_STR = "FREE";

    /**
     * 库存检测状态：正常
     */
    public static final int INVENTORY_STATE_OK = 1;
    /**
     * 库存检测状态：多出
     */
    public static final int INVENTORY_STATE_OVER = 2;
    /**
     * 库存检测状态：少
     */
    public static final int INVENTORY_STATE_ADVERSE = 3;
    /**
     * 完成。表示完成此仓位的拣货作业，但未触发作业单完成
     */
    public static final int INVENTORY_STATE_COMPLETED = 4;

    /**
     * Inventory state names. "OK" is also the SKU match name, which does not clash because each
     * group has its own lookup methods.
     */
    public static final String INVENTORY_STATE_OK_STR = "OK";
    public static final String INVENTORY_STATE_OVER_STR = "OVER";
    public static final String INVENTORY_STATE_ADVERSE_STR = "ADVERSE";
    public static final String INVENTORY_STATE_COMPLETED_STR = "COMPLETED";

    /**
     * 匹配状态：正常
     */
    public static final int SKU_MATCH_STATE_OK = 1;
    /**
     * 匹配状态：SKU_MISMATCH
     */
    public static final int SKU_MATCH_STATE_SKU_MISMATCH = 2;
    /**
     * 匹配状态：BATCH_MISMATCH
     */
    public static final int SKU_MATCH_STATE_BATCH_MISMATCH = 3;
    /**
     * 匹配状态：ITEM_MISMATCH
     */
    public static final int SKU_MATCH_STATE_ITEM_MISMATCH = 4;

    /**
     * SKU match state names used by getSKUMatchStateName and getSKUMatchStateCode.
     */
    public static final String SKU_MATCH_STATE_OK_STR = "OK";
    public static final String SKU_MATCH_STATE_SKU_MISMATCH_STR = "SKU_MISMATCH";
    public static final String SKU_MATCH_STATE_BATCH_MISMATCH_STR = "BATCH_MISMATCH";
    public static final String SKU_MATCH_STATE_ITEM_MISMATCH_STR = "ITEM_MISMATCH";

    /**
     * 格口关闭
     */
    public static final int FINISH_REASON_LOCKER = 1;
    /**
     * ESL按钮
     */
    public static final int FINISH_REASON_ESL_BTN = 2;
    /**
     * 人工完成工单
     */
    public static final int FINISH_REASON_MANUAL = 3;
    /**
     * 通道门关闭
     */
    public static final int FINISH_REASON_GATE = 4;

    /**
     * Finish reason names for getFinishReasonName and getFinishReasonCode.
     */
    public static final String FINISH_REASON_LOCKER_STR = "LOCKER";
    public static final String FINISH_REASON_ESL_BTN_STR = "ESL_BTN";
    public static final String FINISH_REASON_MANUAL_STR = "MANUAL";
    public static final String FINISH_REASON_GATE_STR = "GATE";

    /**
     * 工单硬件错误
     */
    public static final int WORKSHEET_HARDWARE_ERROR = 1;

    /**
     * 作业辅助模式：只指示方向，纳入漏检报警
     */
    public static final int ASSIST_MODE_INDICATE = 1;
    /**
     * 作业辅助模式：不指示具体方向，但做错也能检测到
     */
    public static final int ASSIST_MODE_FOCUS = 2;
    /**
     * 作业辅助模式：不指示方向，未能作业全部指定操作视为错误操作 (默认)
     */
    public static final int ASSIST_MODE_STRICT = 3;


    /**
     * Assist mode names, which getAssistModeCode accepts in any case; for example, "focus" gives
     * 2.
     */
    public static final String ASSIST_MODE_INDICATE_STR = "INDICATE";
    public static final String ASSIST_MODE_FOCUS_STR = "FOCUS";
    public static final String ASSIST_MODE_STRICT_STR = "STRICT";

    /**
     * 计划作业单
     */
    public static final int WORKSHEET_TYPE_PLAN = 1;
    /**
     * 临时作业单
     */
    public static final int WORKSHEET_TYPE_TMP = 2;

    /**
     * Worksheet type names for the PLAN and TMP codes.
     */
    public static final String WORKSHEET_TYPE_PLAN_STR = "PLAN";
    public static final String WORKSHEET_TYPE_TMP_STR = "TMP";

    /**
     * 仓位标签匹配状态 MATCH:与预期一致、MISMATCH:与预期不一致
     */
    public static final int BIN_MATCH_OK = 1;
    /**
     * Shares its Javadoc with BIN_MATCH_OK: code 2 means the bin label did not match what was
     * expected.
     */
    public static final int BIN_MISMATCH = 2;

    public static final String BIN_MATCH_OK_STR = "MATCH";
    public static final String BIN_MISMATCH_STR = "MISMATCH";

    /**
     * Unknown codes come back as their decimal text, so 0 gives "0" and the result is never null.
     */
    public static String getFlowDirName(int code) {
        switch (code) {
            case PICKUP:
                return PICKUP_STR;
            case PUT_AWAY:
                return PUT_AWAY_STR;
            case FREE:
                return FREE_STR;
            default:
                return String.valueOf(code);
        }
    }

    /**
     * Upper-cases the name first, so "put_away" gives 2; an unknown name gives 0.
     */
    public static int getFlowDirCode(String name) {
        switch (name.toUpperCase()) {
            case PICKUP_STR:
                return PICKUP;
            case PUT_AWAY_STR:
                return PUT_AWAY;
            case FREE_STR:
                return FREE;
        }
        return 0;
    }

    /**
     * As in getFlowDirName, an unknown code such as 5 returns "5" rather than a fixed label.
     */
    public static String getInventoryStateName(int code) {
        switch (code) {
            case INVENTORY_STATE_OK:
                return INVENTORY_STATE_OK_STR;
            case INVENTORY_STATE_OVER:
                return INVENTORY_STATE_OVER_STR;
            case INVENTORY_STATE_ADVERSE:
                return INVENTORY_STATE_ADVERSE_STR;
            case INVENTORY_STATE_COMPLETED:
                return INVENTORY_STATE_COMPLETED_STR;
        }
        return String.valueOf(code);
    }

    /**
     * Case-insensitive reverse of getInventoryStateName: "completed" gives 4, and anything
     * unmatched gives 0.
     */
    public static int getInventoryStateCode(String name) {
        switch (name.toUpperCase()) {
            case INVENTORY_STATE_OK_STR:
                return INVENTORY_STATE_OK;
            case INVENTORY_STATE_OVER_STR:
                return INVENTORY_STATE_OVER;
            case INVENTORY_STATE_ADVERSE_STR:
                return INVENTORY_STATE_ADVERSE;
            case INVENTORY_STATE_COMPLETED_STR:
                return INVENTORY_STATE_COMPLETED;
        }
        return 0;
    }

    /**
     * An unknown code returns its decimal text; for example, 9 gives "9".
     */
    public static String getSKUMatchStateName(int code) {
        switch (code) {
            case SKU_MATCH_STATE_OK:
                return SKU_MATCH_STATE_OK_STR;
            case SKU_MATCH_STATE_SKU_MISMATCH:
                return SKU_MATCH_STATE_SKU_MISMATCH_STR;
            case SKU_MATCH_STATE_BATCH_MISMATCH:
                return SKU_MATCH_STATE_BATCH_MISMATCH_STR;
            case SKU_MATCH_STATE_ITEM_MISMATCH:
                return SKU_MATCH_STATE_ITEM_MISMATCH_STR;
        }
        return String.valueOf(code);
    }

    /**
     * Case-insensitive: "batch_mismatch" gives 3, and an unknown name gives 0.
     */
    public static int getSKUMatchStateCode(String name) {
        switch (name.toUpperCase()) {
            case SKU_MATCH_STATE_OK_STR:
                return SKU_MATCH_STATE_OK;
            case SKU_MATCH_STATE_SKU_MISMATCH_STR:
                return SKU_MATCH_STATE_SKU_MISMATCH;
            case SKU_MATCH_STATE_BATCH_MISMATCH_STR:
                return SKU_MATCH_STATE_BATCH_MISMATCH;
            case SKU_MATCH_STATE_ITEM_MISMATCH_STR:
                return SKU_MATCH_STATE_ITEM_MISMATCH;
        }
        return 0;
    }

    /**
     * Unknown reasons return their decimal text, so 0 gives "0".
     */
    public static String getFinishReasonName(int code) {
        switch (code) {
            case FINISH_REASON_LOCKER:
                return FINISH_REASON_LOCKER_STR;
            case FINISH_REASON_ESL_BTN:
                return FINISH_REASON_ESL_BTN_STR;
            case FINISH_REASON_MANUAL:
                return FINISH_REASON_MANUAL_STR;
            case FINISH_REASON_GATE:
                return FINISH_REASON_GATE_STR;
        }
        return String.valueOf(code);
    }

    /**
     * Case-insensitive: "gate" gives 4, and an unknown name gives 0.
     */
    public static int getFinishReasonCode(String name) {
        switch (name.toUpperCase()) {
            case FINISH_REASON_LOCKER_STR:
                return FINISH_REASON_LOCKER;
            case FINISH_REASON_ESL_BTN_STR:
                return FINISH_REASON_ESL_BTN;
            case FINISH_REASON_MANUAL_STR:
                return FINISH_REASON_MANUAL;
            case FINISH_REASON_GATE_STR:
                return FINISH_REASON_GATE;
        }
        return 0;
    }

    /**
     * Unlike the flow and state lookups, an unknown mode is wrapped; for example, 7 gives
     * "Unknown(7)", which getAssistModeCode maps to 0.
     */
    public static String getAssistModeName(int mode) {
        switch (mode) {
            case ASSIST_MODE_INDICATE:
                return ASSIST_MODE_INDICATE_STR;
            case ASSIST_MODE_FOCUS:
                return ASSIST_MODE_FOCUS_STR;
            case ASSIST_MODE_STRICT:
                return ASSIST_MODE_STRICT_STR;
            default:
                return "Unknown(" + mode + ")";
        }
    }

    /**
     * Case-insensitive. The parameter holds a name, so "strict" gives 3 and an unknown name gives
     * 0.
     */
    public static int getAssistModeCode(String code) {
        switch (code.toUpperCase()) {
            case ASSIST_MODE_INDICATE_STR:
                return ASSIST_MODE_INDICATE;
            case ASSIST_MODE_FOCUS_STR:
                return ASSIST_MODE_FOCUS;
            case ASSIST_MODE_STRICT_STR:
                return ASSIST_MODE_STRICT;
        }
        return 0;
    }

    /**
     * Unknown types are wrapped, so 3 gives "Unknown(3)".
     */
    public static String getWorksheetTypeName(int type) {
        switch (type) {
            case WORKSHEET_TYPE_PLAN:
                return WORKSHEET_TYPE_PLAN_STR;
            case WORKSHEET_TYPE_TMP:
                return WORKSHEET_TYPE_TMP_STR;
            default:
                return "Unknown(" + type + ")";
        }
    }

    /**
     * Case-insensitive: "tmp" gives 2, and the default branch returns 0 for any other name.
     */
    public static int getWorksheetTypeCode(String name) {
        switch (name.toUpperCase()) {
            case WORKSHEET_TYPE_PLAN_STR:
                return WORKSHEET_TYPE_PLAN;
            case WORKSHEET_TYPE_TMP_STR:
                return WORKSHEET_TYPE_TMP;
            default:
                return 0;
        }
    }

    /**
     * Unknown values are wrapped, so 0 gives "Unknown(0)".
     */
    public static String getBinMatchName(int type) {
        switch (type) {
            case BIN_MATCH_OK:
                return BIN_MATCH_OK_STR;
            case BIN_MISMATCH:
                return BIN_MISMATCH_STR;
            default:
                return "Unknown(" + type + ")";
        }
    }

    /**
     * Case-insensitive: "match" gives 1, "mismatch" gives 2, and anything else gives 0.
     */
    public static int getBinMatchCode(String name) {
        switch (name.toUpperCase()) {
            case BIN_MATCH_OK_STR:
                return BIN_MATCH_OK;
            case BIN_MISMATCH_STR:
                return BIN_MISMATCH;
            default:
                return 0;
        }
    }
}
