/*
 * Typed accessors over the app's SharedPrefs store, grouped by settings area into static nested
 * classes that act only as namespaces. Most methods forward to a SharedPrefs get or put call with
 * two constants, a group from SharedPrefType and a key from the matching nested key type, so a
 * getter sees a value only if a writer used the same group and key. A few readers derive values
 * instead of passing them through: delivery mode and product-type predicates compare stored int
 * codes, the invoice copy count replaces 0 with 1, and the back-office predicates map the stored
 * id through BackOfficeTypeUtil. The persisted SharedPrefs data is the only shared state, and the
 * only ordering rule is that a value must be written before a reader can return it.
 */
package solvavia.vertrax.com.solvavia.preferences;

import android.util.Log;

import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.MeterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.Setting;

import java.util.ArrayList;

/**
 * Holds no fields of its own, and each nested class is a set of static pass-throughs. If a group
 * or key constant changes in only one half of a getter/setter pair, reads stop seeing writes.
 */
public class SharedPrefsUtils {

    /**
     * Organisation-level data that is a list rather than a scalar, so it goes through dedicated
     * list methods on SharedPrefs instead of getBoolean or getInt.
     */
    public static class OrgSettings {
        /**
         * Returns the list stored under ORG_SETTING with ACCOUNT_ID_GENERATION_LIST, and
         * SharedPrefs.getAccountIdGenerationSettingsList turns the stored form back into Setting
         * objects. What comes back when nothing was stored is decided there.
         */
        public static ArrayList<Setting> getAccountIdGenerationSettingsList() {
            return SharedPrefs.getAccountIdGenerationSettingsList(SharedPrefs.SharedPrefType.ORG_SETTING,
                    SharedPrefs.SharedPrefType.OrgSettingType.ACCOUNT_ID_GENERATION_LIST);
        }

        /**
         * Writes the list under the same group and key the getter above reads. Calling it again
         * replaces the stored value at that key.
         */
        public static void setAccountIdGenerationSettingsList(ArrayList<Setting> settingsList) {
            SharedPrefs.putAccountIdGenerationSettingsList(SharedPrefs.SharedPrefType.ORG_SETTING,
                    SharedPrefs.SharedPrefType.OrgSettingType.ACCOUNT_ID_GENERATION_LIST, settingsList);
        }
    }

    /**
     * Offers only readers, all on the ORG_FEAT_SETTING group. A writer must use that group and the
     * same OrgFeatureSettingType constants for these methods to reflect it.
     */
    public static class OrgFeatureSettings {


        /**
         * Returns the boolean at IS_ALERT_FEATURE_ENABLED in the org-feature group, with no
         * transformation.
         */
        public static boolean isAlertSettingEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.IS_ALERT_FEATURE_ENABLED);
        }

        /**
         * Reads IS_RETURN_ORDER_ON_DRIVER_END_SHIFT from the org-feature group and returns it as
         * stored.
         */
        public static boolean isReturnOrdersOnDriverEndShiftSettingEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.IS_RETURN_ORDER_ON_DRIVER_END_SHIFT);
        }

        /**
         * The key constant read here is LAKES_FEATURE_URGENCY_ENABLED, not a name matching the
         * method, so search for that constant when tracing where the value comes from.
         */
        public static boolean isUrgencyFactorSettingEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.LAKES_FEATURE_URGENCY_ENABLED);
        }

        /**
         * Returns the stored SHOW_OFFERING_OPTIONS_AT_MOBILE_LOGIN flag from the org-feature
         * group.
         */
        public static boolean isShowOfferingOptionsAtLoginEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.SHOW_OFFERING_OPTIONS_AT_MOBILE_LOGIN);
        }
        /**
         * Reads CYLINDER_EXCHANGE_MOBILE_PRICING. It is a separate key from
         * METER_READING_MOBILE_PRICING below, so both can be true at once as far as this class is
         * concerned.
         */
        public static boolean isCylinderExchangePricingEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.CYLINDER_EXCHANGE_MOBILE_PRICING);
        }
        /**
         * Returns the USE_PUMP_OUT_SERVICE flag from the org-feature group.
         */
        public static boolean isUsePumpOutServiceEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.USE_PUMP_OUT_SERVICE);
        }

        /**
         * Returns the USE_3_MINUTE_LEAK_TEST flag from the org-feature group as stored.
         */
        public static boolean isUse3MinuteLeakTestEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.USE_3_MINUTE_LEAK_TEST);
        }

        /**
         * Reads USE_OUT_OF_GAS_OVERFILL_PROMPT from the org-feature group.
         */
        public static boolean isUseOutofGasOverfillPromptEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.USE_OUT_OF_GAS_OVERFILL_PROMPT);
        }
        /**
         * Reads METER_READING_MOBILE_PRICING, which is independent of the cylinder-exchange
         * pricing key above.
         */
        public static boolean isMeterReadingPricingEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ORG_FEAT_SETTING,
                    SharedPrefs.SharedPrefType.OrgFeatureSettingType.METER_READING_MOBILE_PRICING);
        }
    }

    /**
     * Boolean options in the ADDITIONAL_SETTING group. Each "Checked" reader and "Flag" writer for
     * the same option share one AdditionalSettingType key.
     */
    public static class AdditionalSettings {

        /**
         * Reads SHOW_MAP_AFTER_GEOCODE. It pairs with setShowMapAfterGeoCodeFlag, which writes the
         * same key.
         */
        public static boolean isShowMapAfterGeoCodeChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.SHOW_MAP_AFTER_GEOCODE);
        }

        /**
         * Overwrites the SHOW_MAP_AFTER_GEOCODE boolean read by isShowMapAfterGeoCodeChecked.
         */
        public static void setShowMapAfterGeoCodeFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.SHOW_MAP_AFTER_GEOCODE, flag);
        }

        /**
         * Reads DOWNLOAD_PRICING_AT_LOGIN, a different key from NO_PRICING_DOWNLOAD_AT_LOGIN
         * further down.
         */
        public static boolean isDownloadPricingAtLoginChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.DOWNLOAD_PRICING_AT_LOGIN);
        }

        /**
         * Writes DOWNLOAD_PRICING_AT_LOGIN only. It leaves the NO_PRICING_DOWNLOAD_AT_LOGIN flag
         * as it was.
         */
        public static void setDownloadPricingAtLoginFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.DOWNLOAD_PRICING_AT_LOGIN, flag);
        }

        /**
         * Stored independently of DOWNLOAD_PRICING_AT_LOGIN, and nothing here clears one when the
         * other is set. Callers that treat the two as alternatives have to write both.
         */
        public static void setNoPricingDownloadAtLoginFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.NO_PRICING_DOWNLOAD_AT_LOGIN, flag);
        }

        /**
         * Reads NO_PRICING_DOWNLOAD_AT_LOGIN. For example, after
         * setDownloadPricingAtLoginFlag(true) alone, this still returns whatever was stored
         * before.
         */
        public static boolean isNoPricingDownloadAtLoginChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.NO_PRICING_DOWNLOAD_AT_LOGIN);
        }

        /**
         * Reads HIDE_PRETRIP_INSPECTION from the additional-settings group.
         */
        public static boolean isHidePreTripInspectionChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.HIDE_PRETRIP_INSPECTION);
        }

        /**
         * Writes the HIDE_PRETRIP_INSPECTION flag read by isHidePreTripInspectionChecked.
         */
        public static void setHidePreTripInspectionFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.HIDE_PRETRIP_INSPECTION, flag);
        }

        /**
         * Reads FORCE_PASSWORD_LOGIN. It is unrelated to the Login group's IS_LOGGED_IN key.
         */
        public static boolean isForcePasswordAtLoginChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.FORCE_PASSWORD_LOGIN);
        }

        /**
         * Writes FORCE_PASSWORD_LOGIN in the additional-settings group.
         */
        public static void setForcePasswordAtLoginFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.FORCE_PASSWORD_LOGIN, flag);
        }

        /**
         * Reads the SHOW_EXP_SEARCH key, which backs the expanded search list option.
         */
        public static boolean isShowExpandedSearchListChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.SHOW_EXP_SEARCH);
        }

        /**
         * Writes SHOW_EXP_SEARCH, the key isShowExpandedSearchListChecked reads.
         */
        public static void setShowExpandedSearchListFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.SHOW_EXP_SEARCH, flag);
        }

        /**
         * Reads PRE_FILL_START_IVEN. The spelling of the constant must be kept exactly when
         * tracing it.
         */
        public static boolean isPreFillStartShiftInventoryChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.PRE_FILL_START_IVEN);
        }

        /**
         * Writes the PRE_FILL_START_IVEN flag paired with the reader above.
         */
        public static void setPreFillStartShiftInventoryFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.PRE_FILL_START_IVEN, flag);
        }

        /**
         * Reads ENABLE_SERV_NOTIF from the additional-settings group.
         */
        public static boolean isEnableServiceNotificationsChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.ENABLE_SERV_NOTIF);
        }

        /**
         * Writes ENABLE_SERV_NOTIF, so the next isEnableServiceNotificationsChecked call returns
         * this flag.
         */
        public static void setEnableServiceNotificationsFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.ENABLE_SERV_NOTIF, flag);
        }

        /**
         * Reads DISABLE_TRIP_PRINT. True means the disable option is on, so callers test it with
         * inverted sense.
         */
        public static boolean isDisableTripReportPrintingChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.DISABLE_TRIP_PRINT);
        }

        /**
         * Writes DISABLE_TRIP_PRINT. Passing true turns the disable option on.
         */
        public static void setDisableTripReportPrintingFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.DISABLE_TRIP_PRINT, flag);
        }

        /**
         * Reads the RESTART_PRINT flag from the additional-settings group.
         */
        public static boolean isRestartPrinterAfterDeliveryChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.RESTART_PRINT);
        }

        /**
         * Writes RESTART_PRINT, read back by isRestartPrinterAfterDeliveryChecked.
         */
        public static void setRestartPrinterAfterDeliveryFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.RESTART_PRINT, flag);
        }

        /**
         * Reads FEED_PAPER_END_PRINT. It is a different key from the invoice group's
         * FEED_TO_BLACK_MARK.
         */
        public static boolean isFeedPaperAfterEndShiftPrintChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.FEED_PAPER_END_PRINT);
        }

        /**
         * Writes FEED_PAPER_END_PRINT in the additional-settings group.
         */
        public static void setFeedPaperAfterEndShiftPrintFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.FEED_PAPER_END_PRINT, flag);
        }

        /**
         * Reads ALLOW_TICKET_CREATION_MISS_PRICING from the additional-settings group.
         */
        public static boolean isAllowTicketCreationWithMissingPricingChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.ALLOW_TICKET_CREATION_MISS_PRICING);
        }

        /**
         * Writes ALLOW_TICKET_CREATION_MISS_PRICING, paired with the reader above.
         */
        public static void setAllowTicketCreationWithMissingPricingFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.AdditionalSettingType.ALLOW_TICKET_CREATION_MISS_PRICING, flag);
        }
    }

    /**
     * Two boolean pricing options in the PRICING_SETTING group, each with a reader and a writer on
     * a shared key.
     */
    public static class PricingSettings {

        /**
         * Reads USE_DISPATCH_PRICE_FOR_SPLIT from the pricing group.
         */
        public static boolean isUseDispatchPriceForSplitChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.PRICING_SETTING,
                    SharedPrefs.SharedPrefType.PricingSettingType.USE_DISPATCH_PRICE_FOR_SPLIT);
        }

        /**
         * Writes USE_DISPATCH_PRICE_FOR_SPLIT, so isUseDispatchPriceForSplitChecked returns this
         * value afterwards.
         */
        public static void setUseDispatchPriceForSplitFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.PRICING_SETTING,
                    SharedPrefs.SharedPrefType.PricingSettingType.USE_DISPATCH_PRICE_FOR_SPLIT, flag);
        }

        /**
         * Reads DISPATCH_PRC_OVER_CONTRACT_PRC. It is stored separately from the split option, so
         * the two can be combined freely.
         */
        public static boolean isDispatchPriceOverrideContractPriceChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.PRICING_SETTING,
                    SharedPrefs.SharedPrefType.PricingSettingType.DISPATCH_PRC_OVER_CONTRACT_PRC);
        }

        /**
         * Writes DISPATCH_PRC_OVER_CONTRACT_PRC in the pricing group.
         */
        public static void setDispatchPriceOverrideContractPriceFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.PRICING_SETTING,
                    SharedPrefs.SharedPrefType.PricingSettingType.DISPATCH_PRC_OVER_CONTRACT_PRC, flag);
        }
    }

    /**
     * DELIVERY_SETTING mixes booleans with two int codes, DELIVERY_MODE and DEL_PRODUCT_TYPE.
     * Several predicates below read those codes and compare them with fixed numbers.
     */
    public static class DeliverySettings {
        /**
         * Reads ONLINE_ORD_CREATE from the delivery group.
         */
        public static boolean isAttemptOnlineOrderCreationChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ONLINE_ORD_CREATE);
        }

        /**
         * Although named like a reader, this writes ONLINE_ORD_CREATE.
         */
        public static void setAttemptOnlineOrderCreationChecked(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ONLINE_ORD_CREATE, flag);
        }

        /**
         * Returns the stored END_PERC_VAL int unchanged. No range check or clamping happens here,
         * so values above 100 or below 0 come back as written.
         */
        public static int getEndTankPerc() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.END_PERC_VAL);
        }

        /**
         * Stores the value exactly as passed. Any limits on the percentage must be enforced by the
         * caller.
         */
        public static void setEndTankPerc(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.END_PERC_VAL, val);
        }

        /**
         * Returns true only when DEL_PRODUCT_TYPE equals 1. For example, stored 3 gives false here
         * and true in isProductTypeFuelByTanks, while stored 0 gives false in both, because no 0
         * mapping is applied as in getDeliveryModeSelected.
         */
        public static boolean isProductTypePropane() {
            int mode = SharedPrefs.getInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DEL_PRODUCT_TYPE);
            // The ternary yields the same result as the comparison mode == 1 alone.
            return (mode == 1) ? true : false;
        }

        /**
         * Writes DEL_PRODUCT_TYPE, the same key setDeliveryProductFlag writes. Whichever of the
         * two runs last decides what the product-type predicates see.
         */
        public static void setDeliveryProductType(int flag) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DEL_PRODUCT_TYPE, flag);
        }

        /**
         * True only for a stored DEL_PRODUCT_TYPE of 3. Unlike the delivery-mode predicates, it
         * has no try/catch, so anything thrown by getInt reaches the caller.
         */
        public static boolean isProductTypeFuelByTanks() {
            return (SharedPrefs.getInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DEL_PRODUCT_TYPE) == 3) ? true : false;
        }

        /**
         * Reads ALLOW_PRICE_CHANGE from the delivery group.
         */
        public static boolean isAllowPriceChangeChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ALLOW_PRICE_CHANGE);
        }

        /**
         * Writes ALLOW_PRICE_CHANGE, paired with isAllowPriceChangeChecked.
         */
        public static void setAllowPriceChangeFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ALLOW_PRICE_CHANGE, flag);
        }

        /**
         * Reads VALIDATE_ACCT_LOCATION from the delivery group.
         */
        public static boolean isValidateAcctLocationChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.VALIDATE_ACCT_LOCATION);
        }

        /**
         * Writes VALIDATE_ACCT_LOCATION in the delivery group.
         */
        public static void setValidateAcctLocationFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.VALIDATE_ACCT_LOCATION, flag);
        }

        /**
         * Reads ADD_START_PERC. It is a boolean switch and is separate from the END_PERC_VAL int
         * above.
         */
        public static boolean isAddStartPercChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ADD_START_PERC);
        }

        /**
         * Writes ADD_START_PERC, paired with isAddStartPercChecked.
         */
        public static void setAddStartPercFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ADD_START_PERC, flag);
        }

        /**
         * Reads ADD_METER_SALE_NUM from the delivery group.
         */
        public static boolean isAddMeterSaleNumChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ADD_METER_SALE_NUM);
        }

        /**
         * Writes ADD_METER_SALE_NUM in the delivery group.
         */
        public static void setAddMeterSaleNumFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ADD_METER_SALE_NUM, flag);
        }

        /**
         * Reads SHOW_PRODUCT_ODORIZED from the delivery group.
         */
        public static boolean isShowProdOdorizedChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.SHOW_PRODUCT_ODORIZED);
        }

        /**
         * Writes SHOW_PRODUCT_ODORIZED, read back by isShowProdOdorizedChecked.
         */
        public static void setShowProdOdorizedFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.SHOW_PRODUCT_ODORIZED, flag);
        }

        /**
         * Reads GEOPING_START_DELIVERY. It is independent of the AUTO_GEO and CAP_DEL_GEO keys
         * further down.
         */
        public static boolean isGeoPingOnStartDeliveryChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.GEOPING_START_DELIVERY);
        }

        /**
         * Writes GEOPING_START_DELIVERY in the delivery group.
         */
        public static void setGeoPingOnStartDeliveryFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.GEOPING_START_DELIVERY, flag);
        }

        /**
         * Stores the int code at DELIVERY_MODE. That single key feeds getDeliveryModeDefault,
         * getDeliveryModeSelected, isDeliveryModePropaneFuel and isDeliveryModeCylinder.
         */
        public static void setDeliveryModeFlag(int flag) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DELIVERY_MODE, flag);
        }

        /**
         * A second writer for DEL_PRODUCT_TYPE that does exactly what setDeliveryProductType does.
         */
        public static void setDeliveryProductFlag(int flag) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DEL_PRODUCT_TYPE, flag);
        }

        /**
         * Returns the raw DELIVERY_MODE code. A stored 0 stays 0 here, whereas
         * getDeliveryModeSelected turns it into 1.
         */
        public static int getDeliveryModeDefault() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DELIVERY_MODE);
        }

        /**
         * Values other than 0 pass through untouched. For example, stored 2 returns 2 and stored 0
         * returns 1.
         */
        public static int getDeliveryModeSelected() {
            int mode = SharedPrefs.getInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DELIVERY_MODE);

            // An unset mode falls back to mode 1
            if (mode == 0) {
                mode = 1;
            }
            return mode;
        }

        /**
         * Starts from true and turns false only for a code other than 0 or 1. For example, 0 gives
         * true, 1 gives true, 2 gives false and 5 gives false, which matches
         * getDeliveryModeSelected treating 0 as 1.
         */
        public static boolean isDeliveryModePropaneFuel() {
            boolean rtnFlag = true;
            // Unlike isDeliveryModeCylinder, the read is wrapped so a failure inside
            // SharedPrefs.getInt does not reach the caller.
            try {
                int mode = SharedPrefs.getInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                        SharedPrefs.SharedPrefType.DeliverySettingType.DELIVERY_MODE);
                // 0 is accepted alongside 1 because an unset mode counts as mode 1 elsewhere in
                // this class.
                if (mode != 0 && mode != 1) {
                    rtnFlag = false;
                }
            } catch (Exception e) {
                // On an exception the flag keeps its initial true, so this method reports
                // propane/fuel mode when the read fails.
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * True only for code 2. For that code isDeliveryModePropaneFuel returns false, so the two
         * never agree on 2, and for codes 3 and above both return false.
         */
        public static boolean isDeliveryModeCylinder() {
            return (SharedPrefs.getInt(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DELIVERY_MODE) == 2) ? true : false;
        }

        /**
         * Writes FORCE_SIGN. The reader for this key is isForceSignatureFlag below.
         */
        public static void setForceSignatureFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.FORCE_SIGN, flag);
        }

        /**
         * Reads the FORCE_SIGN boolean written by setForceSignatureFlag.
         */
        public static boolean isForceSignatureFlag() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.FORCE_SIGN);
        }

        /**
         * Reads HIDE_ACCT_INFO from the delivery group.
         */
        public static boolean isHideAccountInfoInActionChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.HIDE_ACCT_INFO);
        }

        /**
         * Writes HIDE_ACCT_INFO in the delivery group.
         */
        public static void setHideAccountInfoInActionFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.HIDE_ACCT_INFO, flag);
        }

        /**
         * Reads the AUTO_GEO flag from the delivery group.
         */
        public static boolean isAutoGeoCodeChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.AUTO_GEO);
        }

        /**
         * Writes AUTO_GEO. Note the lower-case "code" in this setter's name, unlike its reader's.
         */
        public static void setAutoGeocodeFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.AUTO_GEO, flag);
        }

        /**
         * Reads CAP_DEL_GEO from the delivery group.
         */
        public static boolean isCaptureDeliveryGeoCodeChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.CAP_DEL_GEO);
        }

        /**
         * Writes CAP_DEL_GEO, paired with isCaptureDeliveryGeoCodeChecked.
         */
        public static void setCaptureDeliveryGeoCodeFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.CAP_DEL_GEO, flag);
        }

        /**
         * Reads INCR_MAX_LIMIT. Only the on/off switch is stored here, and no limit value.
         */
        public static boolean isIncreaseDeliveryQtyLimitChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.INCR_MAX_LIMIT);
        }

        /**
         * Writes INCR_MAX_LIMIT in the delivery group.
         */
        public static void setIncreaseDeliveryQtyLimitFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.INCR_MAX_LIMIT, flag);
        }

        /**
         * Reads ZERO_PRC_WILL_CALL from the delivery group.
         */
        public static boolean isSetZeroPriceWillCallChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ZERO_PRC_WILL_CALL);
        }

        /**
         * Writes ZERO_PRC_WILL_CALL, read by isSetZeroPriceWillCallChecked.
         */
        public static void setZeroPriceWillCallFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.ZERO_PRC_WILL_CALL, flag);
        }

        /**
         * Unlike its neighbours, DEL_IN_PROG holds runtime state rather than a preference. Because
         * it is persisted, it keeps the last value written across reads until
         * setDeliveryInProgressFlag changes it.
         */
        public static boolean isDeliveryInProgress() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DEL_IN_PROG);
        }

        /**
         * Callers that set this true need a matching call with false. Nothing in this class resets
         * DEL_IN_PROG.
         */
        public static void setDeliveryInProgressFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.DEL_IN_PROG, flag);
        }

        /**
         * Reads USE_NET_VOL from the delivery group.
         */
        public static boolean isUseNetVolumeChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.USE_NET_VOL);
        }

        /**
         * Writes USE_NET_VOL in the delivery group.
         */
        public static void setUseNetVolumeFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.USE_NET_VOL, flag);
        }

        /**
         * Reads SHOW_CYL_QTY_ENTRY from the delivery group.
         */
        public static boolean isShowSprayFillCylinderQtyEntryChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.SHOW_CYL_QTY_ENTRY);
        }

        /**
         * Writes SHOW_CYL_QTY_ENTRY, paired with isShowSprayFillCylinderQtyEntryChecked.
         */
        public static void setShowSprayFillCylinderQtyEntryFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.SHOW_CYL_QTY_ENTRY, flag);
        }

        /**
         * Reads FORCE_INSTALL_APPEARS_SAFE_CHECK from the delivery group.
         */
        public static boolean isForceInstallAppearsSafeChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.FORCE_INSTALL_APPEARS_SAFE_CHECK);
        }

        /**
         * Writes the FORCE_INSTALL_APPEARS_SAFE_CHECK flag read by the method above.
         */
        public static void setForceInstallAppearsSafeFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.DELIVERY_SETTING,
                    SharedPrefs.SharedPrefType.DeliverySettingType.FORCE_INSTALL_APPEARS_SAFE_CHECK, flag);
        }
    }

    /**
     * INVOICE_SETTING holds one int, the copy count, and otherwise boolean print and layout
     * options.
     */
    public static class InvoiceSettings {

        /**
         * Only 0 is replaced. For example, stored 3 returns 3, stored 0 returns 1, and a negative
         * value is returned unchanged.
         */
        public static int getNumberOfCopies() {
            int numCpy = SharedPrefs.getInt(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.NUMBER_OF_COPIES);
            // Always print at least one copy
            if (numCpy == 0) {
                numCpy = 1;
            }
            return numCpy;
        }

        /**
         * Stores the count as given. Writing 0 reads back as 1 through getNumberOfCopies.
         */
        public static void setNumberOfCopies(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.NUMBER_OF_COPIES, val);
        }

        /**
         * Reads FEED_TO_BLACK_MARK from the invoice group.
         */
        public static boolean isFeedPaperBlackMarkChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.FEED_TO_BLACK_MARK);
        }

        /**
         * Writes FEED_TO_BLACK_MARK in the invoice group.
         */
        public static void setFeedPaperBlackMarkFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.FEED_TO_BLACK_MARK, flag);
        }

        /**
         * Reads ROTATE_IMAGE from the invoice group.
         */
        public static boolean isRotateImageChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.ROTATE_IMAGE);
        }

        /**
         * Writes ROTATE_IMAGE, read by isRotateImageChecked.
         */
        public static void setRotateImageFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.ROTATE_IMAGE, flag);
        }

        /**
         * Reads HIDE_INVOICE_HEADER from the invoice group.
         */
        public static boolean isHideInvoiceHeaderChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.HIDE_INVOICE_HEADER);
        }

        /**
         * Writes HIDE_INVOICE_HEADER in the invoice group.
         */
        public static void setHideInvoiceHeaderFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.HIDE_INVOICE_HEADER, flag);
        }

        /**
         * Reads DO_NOT_PRINT_NO_DELIVERY. True means printing is suppressed for that case.
         */
        public static boolean isDoNotPrintNoDeliveryChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.DO_NOT_PRINT_NO_DELIVERY);
        }

        /**
         * Writes DO_NOT_PRINT_NO_DELIVERY in the invoice group.
         */
        public static void setDoNotPrintNoDeliveryFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.DO_NOT_PRINT_NO_DELIVERY, flag);
        }

        /**
         * Reads DO_NOT_PRINT_FIRST_INVOICE. It has inverted sense like the key above: true
         * suppresses.
         */
        public static boolean isDoNotPrintFirstInvoiceChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.DO_NOT_PRINT_FIRST_INVOICE);
        }

        /**
         * Writes DO_NOT_PRINT_FIRST_INVOICE in the invoice group.
         */
        public static void setDoNotPrintFirstInvoiceFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.DO_NOT_PRINT_FIRST_INVOICE, flag);
        }

        /**
         * Reads USE_TEMP_PRINT from the invoice group.
         */
        public static boolean isUseTemplatePrintingChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.USE_TEMP_PRINT);
        }

        /**
         * Writes USE_TEMP_PRINT. The setter name drops "Use", but the key is the same one
         * isUseTemplatePrintingChecked reads.
         */
        public static void setTemplatePrintingFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.USE_TEMP_PRINT, flag);
        }

        /**
         * Reads PRT_DECL_BAL from the invoice group.
         */
        public static boolean isPrintDecliningBalanceChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.PRT_DECL_BAL);
        }

        /**
         * Writes PRT_DECL_BAL in the invoice group.
         */
        public static void setPrintDecliningBalanceFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.PRT_DECL_BAL, flag);
        }

        /**
         * SET_POR_INV, SET_LAND_V2_INV and SET_LAND_V3_INV are three separate keys. Nothing here
         * keeps only one of them true, so callers choosing a layout have to clear the others
         * themselves.
         */
        public static boolean isSetPortraitInvoiceChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.SET_POR_INV);
        }

        /**
         * Writes SET_POR_INV only, leaving both landscape flags as they were.
         */
        public static void setPortraitInvoiceFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.SET_POR_INV, flag);
        }

        /**
         * Reads SET_LAND_V2_INV from the invoice group.
         */
        public static boolean isSetLandscapeV2InvoiceChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.SET_LAND_V2_INV);
        }

        /**
         * Writes SET_LAND_V2_INV only.
         */
        public static void setLandscapeV2InvoiceFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.SET_LAND_V2_INV, flag);
        }

        /**
         * Reads SET_LAND_V3_INV from the invoice group.
         */
        public static boolean isSetLandscapeV3InvoiceChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.SET_LAND_V3_INV);
        }

        /**
         * Writes SET_LAND_V3_INV only.
         */
        public static void setLandscapeV3InvoiceFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.SET_LAND_V3_INV, flag);
        }

        /**
         * Reads SHOW_CONSOL_INV from the invoice group.
         */
        public static boolean isShowConsolidatedInvoiceChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.SHOW_CONSOL_INV);
        }

        /**
         * Writes SHOW_CONSOL_INV, paired with isShowConsolidatedInvoiceChecked.
         */
        public static void setConsolidatedInvoiceFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.INVOICE_SETTING,
                    SharedPrefs.SharedPrefType.InvoiceSettingType.SHOW_CONSOL_INV, flag);
        }
    }

    /**
     * METER_SETTING stores the meter type as an int id, the adapter address and name as strings,
     * and several boolean modes. The two meter predicates compare the id with MeterTypeUtil
     * constants.
     */
    public static class MeterSettings {

        /**
         * Returns the stored METER_TYPE id unchanged. isLCRMeterSelected and isMidcomMeterSelected
         * read it through this method.
         */
        public static int getMeterTypeId() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.METER_TYPE);
        }

        /**
         * Writes METER_TYPE. Changing it switches which of the two meter predicates returns true.
         */
        public static void setMeterTypeId(int flag) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.METER_TYPE, flag);
        }

        /**
         * The one-case switch works as an equality test against MeterTypeUtil.LCR_ID, which must
         * be a compile-time constant to appear as a case label. Any other id, including 0, leaves
         * the result false.
         */
        public static boolean isLCRMeterSelected() {
            boolean rtnFlag = false;
            int meterId = MeterSettings.getMeterTypeId();
            switch(meterId) {
                case MeterTypeUtil.LCR_ID:
                    rtnFlag = true;
                    break;
            }
            return rtnFlag;
        }

        /**
         * Same shape as isLCRMeterSelected, but against MIDCOM_ID. At most one of the two can be
         * true for a given stored id if the constants differ.
         */
        public static boolean isMidcomMeterSelected() {
            boolean rtnFlag = false;
            int meterId = MeterSettings.getMeterTypeId();
            switch(meterId) {
                case MeterTypeUtil.MIDCOM_ID:
                    rtnFlag = true;
                    break;
            }
            return rtnFlag;
        }

        /**
         * Reads METER_ENABLED from the meter group.
         */
        public static boolean isMeterEnabledChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.METER_ENABLED);
        }

        /**
         * Writes METER_ENABLED in the meter group.
         */
        public static void setMeterEnabledFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.METER_ENABLED, flag);
        }

        /**
         * Reads PRINT_METER_SHIFT_REPORT from the meter group.
         */
        public static boolean isPrintMeterShiftReportChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.PRINT_METER_SHIFT_REPORT);
        }

        /**
         * Writes PRINT_METER_SHIFT_REPORT in the meter group.
         */
        public static void setPrintMeterShiftReportFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.PRINT_METER_SHIFT_REPORT, flag);
        }

        /**
         * Reads BLASTER_MODE from the meter group.
         */
        public static boolean isBlasterModeChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.BLASTER_MODE);
        }

        /**
         * Writes BLASTER_MODE, paired with isBlasterModeChecked.
         */
        public static void setBlasterModeFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.BLASTER_MODE, flag);
        }

        /**
         * Reads PUMP_PRINT from the meter group.
         */
        public static boolean isPumpPrintChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.PUMP_PRINT);
        }

        /**
         * Writes PUMP_PRINT in the meter group.
         */
        public static void setPumpPrintFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.PUMP_PRINT, flag);
        }

        /**
         * Reads PREVENT_MANUAL_DEL from the meter group.
         */
        public static boolean isPreventManualDeliveryChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.PREVENT_MANUAL_DEL);
        }

        /**
         * Writes PREVENT_MANUAL_DEL in the meter group.
         */
        public static void setPreventManualDeliveryFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.PREVENT_MANUAL_DEL, flag);
        }

        /**
         * Returns the METER_ADAPTER_ADDRESS string as stored. Its format is not checked here.
         */
        public static String getMeterAdapterAddress() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.METER_ADAPTER_ADDRESS);
        }

        /**
         * Stores the address string as given, with no validation.
         */
        public static void setMeterAdapterAddress(String address) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.METER_ADAPTER_ADDRESS, address);
        }

        /**
         * Returns the stored METER_ADAPTER_NAME string. It is kept separately from the address, so
         * the two can be updated independently.
         */
        public static String getMeterAdapterName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.METER_ADAPTER_NAME);
        }

        /**
         * Writes METER_ADAPTER_NAME only. Keeping name and address in step is up to the caller.
         */
        public static void setMeterAdapterName(String name) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.METER_ADAPTER_NAME, name);
        }

        /**
         * Reads USE_METER_STAMP_QTY from the meter group.
         */
        public static boolean isUseMeterStampQtyChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.USE_METER_STAMP_QTY);
        }

        /**
         * Writes USE_METER_STAMP_QTY in the meter group.
         */
        public static void setUseMeterStampQtyFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.USE_METER_STAMP_QTY, flag);
        }

        /**
         * Reads MULTI_METER. It is independent of the NODE_SEL string below.
         */
        public static boolean isMultiMeterModeChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.MULTI_METER);
        }

        /**
         * Writes MULTI_METER in the meter group.
         */
        public static void setMultiMeterModeFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.MULTI_METER, flag);
        }

        /**
         * Returns the NODE_SEL string as stored.
         */
        public static String getMeterNodeSelected() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.NODE_SEL);
        }

        /**
         * Writes NODE_SEL, read by getMeterNodeSelected.
         */
        public static void setMeterNodeSelected(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.METER_SETTING,
                    SharedPrefs.SharedPrefType.MeterSettingType.NODE_SEL, val);
        }
    }

    /**
     * BACK_OFFICE stores an int type id plus two booleans. The pricing predicates convert the id
     * with BackOfficeTypeUtil.getBackOfficeType, log any exception under the tag "DDPro" and then
     * return their initial false.
     */
    public static class BackOfficeSettings {
        /**
         * Returns the raw BACK_OFFICE_TYPE id that each pricing predicate below feeds to
         * BackOfficeTypeUtil.getBackOfficeType.
         */
        public static int getBackOfficeTypeId() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.BACK_OFFICE,
                    SharedPrefs.SharedPrefType.BackOfficeSettingType.BACK_OFFICE_TYPE);
        }

        /**
         * Writes BACK_OFFICE_TYPE. This one value decides which pricing predicate is true.
         */
        public static void setBackOfficeTypeId(int flag) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.BACK_OFFICE,
                    SharedPrefs.SharedPrefType.BackOfficeSettingType.BACK_OFFICE_TYPE, flag);
        }

        /**
         * Compares with ==, so a null TYPE from getBackOfficeType simply yields false without
         * throwing.
         */
        public static boolean isFuelPakPricing() {
            boolean rtnFlag = false;
            try {
                BackOfficeTypeUtil.TYPE backOfficeType = BackOfficeTypeUtil.getBackOfficeType(
                        BackOfficeSettings.getBackOfficeTypeId());
                if (backOfficeType == BackOfficeTypeUtil.TYPE.FUELPAK) {
                    rtnFlag = true;
                }
            }
            catch (Exception e) {
                // Exceptions from getBackOfficeType land here, and the result stays false.
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Same shape as isFuelPakPricing: true only for TYPE.VERSYSS, and false on null or on an
         * exception.
         */
        public static boolean isVersyssPricing() {
            boolean rtnFlag = false;
            try {
                BackOfficeTypeUtil.TYPE backOfficeType = BackOfficeTypeUtil.getBackOfficeType(
                        BackOfficeSettings.getBackOfficeTypeId());
                if (backOfficeType == BackOfficeTypeUtil.TYPE.VERSYSS) {
                    rtnFlag = true;
                }
            }
            catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * True only for TYPE.INFOSYS. Like the two methods above, it compares with == and so
         * tolerates null.
         */
        public static boolean isInfosysPricing() {
            boolean rtnFlag = false;
            try {
                BackOfficeTypeUtil.TYPE backOfficeType = BackOfficeTypeUtil.getBackOfficeType(
                        BackOfficeSettings.getBackOfficeTypeId());
                if (backOfficeType == BackOfficeTypeUtil.TYPE.INFOSYS) {
                    rtnFlag = true;
                }
            }
            catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }


        /**
         * Returns true for every TYPE except FUELPAK, INFOSYS and VERSYSS, so RCC and any other
         * value count as Vtx. For example, FUELPAK gives false and RCC gives true.
         */
        public static boolean isVtxPricing() {
            boolean rtnFlag = false;
            try {
                BackOfficeTypeUtil.TYPE backOfficeType = BackOfficeTypeUtil.getBackOfficeType(
                        BackOfficeSettings.getBackOfficeTypeId());
                // Switching on a null enum throws NullPointerException. If getBackOfficeType
                // returns null, the catch below logs it and the result stays false.
                switch(backOfficeType) {
                    case FUELPAK:
                    case INFOSYS:
                    case VERSYSS:
                        rtnFlag = false;
                        break;
                    default:
                        rtnFlag = true;
                        break;
                }
            }
            catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * True only for TYPE.RCC. Whenever it is true, isVtxPricing is also true, since RCC falls
         * into that method's default branch.
         */
        public static boolean isVtxPricingRCC() {
            boolean rtnFlag = false;
            try {
                BackOfficeTypeUtil.TYPE backOfficeType = BackOfficeTypeUtil.getBackOfficeType(
                        BackOfficeSettings.getBackOfficeTypeId());
                // A null TYPE throws here just as in isVtxPricing, and the result stays false
                // after logging.
                switch(backOfficeType) {
                    case RCC:
                        rtnFlag = true;
                        break;
                    default:
                        rtnFlag = false;
                        break;
                }
            }
            catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Reads IS_ROUTE_MAKER from the back-office group.
         */
        public static boolean isRouteMakerChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.BACK_OFFICE,
                    SharedPrefs.SharedPrefType.BackOfficeSettingType.IS_ROUTE_MAKER);
        }

        /**
         * Writes IS_ROUTE_MAKER in the back-office group.
         */
        public static void setRouteMakerFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.BACK_OFFICE,
                    SharedPrefs.SharedPrefType.BackOfficeSettingType.IS_ROUTE_MAKER, flag);
        }

        /**
         * Reads SHOW_FP_SEQ_ID from the back-office group.
         */
        public static boolean isShowFPSeqIdChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.BACK_OFFICE,
                    SharedPrefs.SharedPrefType.BackOfficeSettingType.SHOW_FP_SEQ_ID);
        }

        /**
         * Writes SHOW_FP_SEQ_ID, the key isShowFPSeqIdChecked reads.
         */
        public static void setFPSeqIdFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.BACK_OFFICE,
                    SharedPrefs.SharedPrefType.BackOfficeSettingType.SHOW_FP_SEQ_ID, flag);
        }
    }

    /**
     * PRINTER_SETTING keeps the printer type as an int id plus the address and name as separate
     * strings.
     */
    public static class PrinterSettings {

        /**
         * Returns the PRINTER_TYPE id unchanged. No mapping is done here.
         */
        public static int getPrinterTypeId() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.PRINTER_SETTING,
                    SharedPrefs.SharedPrefType.PrinterSettingType.PRINTER_TYPE);
        }

        /**
         * Writes PRINTER_TYPE, leaving the stored address and name as they were.
         */
        public static void setPrinterTypeId(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.PRINTER_SETTING,
                    SharedPrefs.SharedPrefType.PrinterSettingType.PRINTER_TYPE, val);
        }

        /**
         * Returns the PRINTER_ADDRESS string as stored.
         */
        public static String getPrinterAddress() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.PRINTER_SETTING,
                    SharedPrefs.SharedPrefType.PrinterSettingType.PRINTER_ADDRESS);
        }

        /**
         * Stores the address as given. It is not validated or normalised here.
         */
        public static void setPrinterAddress(String address) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.PRINTER_SETTING,
                    SharedPrefs.SharedPrefType.PrinterSettingType.PRINTER_ADDRESS, address);
        }

        /**
         * Returns the PRINTER_NAME string, kept separately from the address.
         */
        public static String getPrinterName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.PRINTER_SETTING,
                    SharedPrefs.SharedPrefType.PrinterSettingType.PRINTER_NAME);
        }

        /**
         * Writes PRINTER_NAME only.
         */
        public static void setPrinterName(String name) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.PRINTER_SETTING,
                    SharedPrefs.SharedPrefType.PrinterSettingType.PRINTER_NAME, name);
        }
    }

    /**
     * Connection and organisation data. Most of it is in BRANCH_SETTING, but the two language
     * flags at the end live in ADDITIONAL_SETTING.
     */
    public static class BranchSettings {

        /**
         * Overwrites SERVER_NAME directly. If the previous value is needed, read it and pass it to
         * setOldServerName first, because this method does not copy it.
         */
        public static void setServerName(String serverName) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.SERVER_NAME, serverName);
        }

        /**
         * Returns the current SERVER_NAME string.
         */
        public static String getServerName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.SERVER_NAME);
        }

        /**
         * OLD_SERVER_NAME is a separate key. It changes only through this method, never as a side
         * effect of setServerName.
         */
        public static void setOldServerName(String serverName) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.OLD_SERVER_NAME, serverName);
        }

        /**
         * Returns whatever was last written with setOldServerName.
         */
        public static String getOldServerName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.OLD_SERVER_NAME);
        }

        /**
         * Writes ORG_NAME in the branch group.
         */
        public static void setOrgName(String orgName) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.ORG_NAME, orgName);
        }

        /**
         * Returns the stored ORG_NAME string.
         */
        public static String getOrgName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.ORG_NAME);
        }

        /**
         * Returns the SERVICE_DELAY int as stored. Its unit is not defined in this class.
         */
        public static int getServiceDelay() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.SERVICE_DELAY);
        }

        /**
         * Stores the delay unchanged, with no lower or upper bound applied.
         */
        public static void setServiceDelay(int delay) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.SERVICE_DELAY, delay);
        }

        /**
         * Returns TRACKING_DELAY. It is independent of the TRACKING_ENABLED switch, so a delay can
         * be stored while tracking is off.
         */
        public static int getTrackingDelay() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.TRACKING_DELAY);
        }

        /**
         * Writes TRACKING_DELAY without checking its range.
         */
        public static void setTrackingDelay(int delay) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.TRACKING_DELAY, delay);
        }

        /**
         * Reads TRACKING_ENABLED from the branch group.
         */
        public static boolean isTrackingEnabled() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.TRACKING_ENABLED);
        }

        /**
         * Writes TRACKING_ENABLED, read by isTrackingEnabled.
         */
        public static void setTrackingFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.TRACKING_ENABLED, flag);
        }

        /**
         * Reads USE_SECURE_CONNECTION from the branch group.
         */
        public static boolean isSecureHttpChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.USE_SECURE_CONNECTION);
        }

        /**
         * Writes USE_SECURE_CONNECTION in the branch group.
         */
        public static void setSecureHttp(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.BRANCH_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.USE_SECURE_CONNECTION, flag);
        }

        /**
         * Reads from the ADDITIONAL_SETTING group using a BranchSettingType key, and
         * setEnglishMetricFlag writes the same pair. Moving only one of the two to BRANCH_SETTING
         * would stop reads from seeing writes.
         */
        public static boolean isSetEnglishMetricChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.SET_LANG_ENG_METRIC);
        }

        /**
         * Uses the same ADDITIONAL_SETTING group and SET_LANG_ENG_METRIC key as the reader above.
         */
        public static void setEnglishMetricFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.SET_LANG_ENG_METRIC, flag);
        }

        /**
         * Like the English/metric flag, this reads from ADDITIONAL_SETTING with a
         * BranchSettingType key. It is a separate key, so both language flags can be true
         * together.
         */
        public static boolean isSetFrenchCAChecked() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.SET_LANG_FR_CA);
        }

        /**
         * Writes SET_LANG_FR_CA in the ADDITIONAL_SETTING group. It does not clear
         * SET_LANG_ENG_METRIC.
         */
        public static void setFrenchCAFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING,
                    SharedPrefs.SharedPrefType.BranchSettingType.SET_LANG_FR_CA, flag);
        }
    }

    /**
     * TICKETS stores which ticket type is selected as an int, plus a boolean for the list item
     * display state.
     */
    public static class Tickets {
        /**
         * Returns the TICKET_TYPE_SELECTED int unchanged. Its meaning is left to callers.
         */
        public static int getTicketTypeSelected() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.TICKETS,
                    SharedPrefs.SharedPrefType.TicketsType.TICKET_TYPE_SELECTED);
        }

        /**
         * Writes TICKET_TYPE_SELECTED in the tickets group.
         */
        public static void setTicketTypeSelected(int ticketType) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.TICKETS,
                    SharedPrefs.SharedPrefType.TicketsType.TICKET_TYPE_SELECTED, ticketType);
        }

        /**
         * Reads MINIMIZE_TICKET_LIST_ITEM from the tickets group.
         */
        public static boolean IsMinimizeTicketListItemState() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.TICKETS,
                    SharedPrefs.SharedPrefType.TicketsType.MINIMIZE_TICKET_LIST_ITEM);
        }

        /**
         * Writes MINIMIZE_TICKET_LIST_ITEM, read by IsMinimizeTicketListItemState.
         */
        public static void setMinimizeTicketListItemState(boolean isMinimizeTicket) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.TICKETS,
                    SharedPrefs.SharedPrefType.TicketsType.MINIMIZE_TICKET_LIST_ITEM, isMinimizeTicket);
        }
    }

    /**
     * APP_SETTING holds a single version string.
     */
    public static class App {
        /**
         * Returns the APP_VERSION string as last stored. This class does not compare it with
         * anything.
         */
        public static String getAppVersion() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.APP_SETTING,
                    SharedPrefs.SharedPrefType.AppSettingType.APP_VERSION);
        }

        /**
         * Stores the version string exactly as given.
         */
        public static void setAppVersion(String version) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.APP_SETTING,
                    SharedPrefs.SharedPrefType.AppSettingType.APP_VERSION, version);
        }
    }

    /**
     * TRUCK keeps an id, a name and a position as three independent keys.
     */
    public static class Truck {
        /**
         * Returns the stored TRUCK_ID int.
         */
        public static int getTruckId() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.TRUCK,
                    SharedPrefs.SharedPrefType.TruckType.TRUCK_ID);
        }

        /**
         * Writes TRUCK_ID only. The name and position are not updated with it.
         */
        public static void setTruckId(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.TRUCK,
                    SharedPrefs.SharedPrefType.TruckType.TRUCK_ID, val);
        }

        /**
         * Returns the stored TRUCK_NAME string.
         */
        public static String getTruckName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.TRUCK,
                    SharedPrefs.SharedPrefType.TruckType.TRUCK_NAME);
        }

        /**
         * Writes TRUCK_NAME. Keeping it consistent with TRUCK_ID is up to the caller.
         */
        public static void setTruckName(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.TRUCK,
                    SharedPrefs.SharedPrefType.TruckType.TRUCK_NAME, val);
        }

        /**
         * Returns the TRUCK_POSITION int as stored.
         */
        public static int getTruckPosition() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.TRUCK,
                    SharedPrefs.SharedPrefType.TruckType.TRUCK_POSITION);
        }

        /**
         * Writes TRUCK_POSITION in the truck group.
         */
        public static void setTruckPosition(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.TRUCK,
                    SharedPrefs.SharedPrefType.TruckType.TRUCK_POSITION, val);
        }
    }

    /**
     * Spans two groups: USER_NAME and PASSWORD are under DRIVER_CRED, while names, ids and the
     * branch data are under DRIVER.
     */
    public static class Driver {
        /**
         * Reads USER_NAME from the DRIVER_CRED group, not from DRIVER.
         */
        public static String getUserName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.DRIVER_CRED,
                    SharedPrefs.SharedPrefType.DriverCredType.USER_NAME);
        }

        /**
         * Writes USER_NAME in DRIVER_CRED.
         */
        public static void setUserName(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.DRIVER_CRED,
                    SharedPrefs.SharedPrefType.DriverCredType.USER_NAME, val);
        }

        /**
         * Reads PASSWORD from the DRIVER_CRED group and returns it as stored.
         */
        public static String getPassword() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.DRIVER_CRED,
                    SharedPrefs.SharedPrefType.DriverCredType.PASSWORD);
        }

        /**
         * Writes PASSWORD in DRIVER_CRED, with no transformation here.
         */
        public static void setPassword(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.DRIVER_CRED,
                    SharedPrefs.SharedPrefType.DriverCredType.PASSWORD, val);
        }

        /**
         * Reads FULL_NAME from DRIVER. It is stored separately from FIRST_NAME and LAST_NAME and
         * is not built from them.
         */
        public static String getDriverName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.FULL_NAME);
        }

        /**
         * Writes FULL_NAME only. First and last name keep their own stored values.
         */
        public static void setDriverName(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.FULL_NAME, val);
        }

        /**
         * Returns the FIRST_NAME string from DRIVER.
         */
        public static String getFirstName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.FIRST_NAME);
        }

        /**
         * Writes FIRST_NAME in DRIVER.
         */
        public static void setFirstName(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.FIRST_NAME, val);
        }

        /**
         * Returns the LAST_NAME string from DRIVER.
         */
        public static String getLastName() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.LAST_NAME);
        }

        /**
         * Writes LAST_NAME in DRIVER.
         */
        public static void setLastName(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.LAST_NAME, val);
        }

        /**
         * Returns the DRIVER_ID int as stored.
         */
        public static int getDriverId() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.DRIVER_ID);
        }

        /**
         * Writes DRIVER_ID in DRIVER.
         */
        public static void setDriverId(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.DRIVER_ID, val);
        }

        /**
         * Returns the ROUTE_ID int from DRIVER.
         */
        public static int getRouteId() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.ROUTE_ID);
        }

        /**
         * Writes ROUTE_ID in DRIVER.
         */
        public static void setRouteId(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.ROUTE_ID, val);
        }

        /**
         * Returns the SHIFT_ID int from DRIVER.
         */
        public static int getShiftId() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.SHIFT_ID);
        }

        /**
         * Writes SHIFT_ID in DRIVER.
         */
        public static void setShiftId(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.SHIFT_ID, val);
        }

        @Deprecated
        public static int getBranchId() {
            return SharedPrefs.getInt(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.BRANCH_ID);
        }

        /**
         * Writes BRANCH_ID only. It does not touch BRANCH_LIST, so the two can disagree.
         */
        @Deprecated
        public static void setBranchId(int val) {
            SharedPrefs.putInt(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.BRANCH_ID, val);
        }

        /**
         * Returns the Branch list stored under DRIVER and BRANCH_LIST. SharedPrefs.getBranchList
         * handles the decoding and decides the result when nothing is stored.
         */
        public static ArrayList<Branch> getBranchList() {
            return SharedPrefs.getBranchList(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.BRANCH_LIST);
        }

        /**
         * Replaces the whole BRANCH_LIST value with the given list, using
         * SharedPrefs.putBranchList.
         */
        public static void setBranchList(ArrayList<Branch> branchList) {
            SharedPrefs.putBranchList(SharedPrefs.SharedPrefType.DRIVER,
                    SharedPrefs.SharedPrefType.DriverType.BRANCH_LIST, branchList);
        }
    }

    /**
     * Login status, spread over two groups: FIRST_LOGIN holds the first-login flag, and LOGIN
     * holds the logged-in flag, timestamps and the tickets-retrieved flag.
     */
    public static class Login {
        /**
         * Returns the negation of the stored FIRST_TIME_LOGIN value. Stored true gives false and
         * stored false gives true, and whatever getBoolean returns for a missing key is inverted
         * the same way.
         */
        public static boolean isFirstTimeLoggedIn() {
            return !SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.FIRST_LOGIN,
                    SharedPrefs.SharedPrefType.FirstLoginType.FIRST_TIME_LOGIN);

        }

        /**
         * Stores true, so isFirstTimeLoggedIn returns false afterwards.
         */
        public static void resetFirstTimeLoggedIn() {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.FIRST_LOGIN,
                    SharedPrefs.SharedPrefType.FirstLoginType.FIRST_TIME_LOGIN, true);
        }

        /**
         * Stores false, so isFirstTimeLoggedIn returns true afterwards. The stored value is the
         * opposite of what the method name states.
         */
        public static void setAsFirstTimeLoggedIn() {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.FIRST_LOGIN,
                    SharedPrefs.SharedPrefType.FirstLoginType.FIRST_TIME_LOGIN, false);
        }

        /**
         * Reads IS_LOGGED_IN from the LOGIN group. It is separate from the FIRST_LOGIN flag above.
         */
        public static boolean isLoggedIn() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.IS_LOGGED_IN);
        }

        /**
         * Writes IS_LOGGED_IN. The date strings below are not changed by it.
         */
        public static void setLoggedInFlag(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.IS_LOGGED_IN, flag);
        }

        /**
         * Returns LOGGED_IN_DATETIME as a string. Parsing and format are left to the caller.
         */
        public static String getLoggedInDateTime() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.LOGGED_IN_DATETIME);
        }

        /**
         * Stores the string as given. The format written here is the one getLoggedInDateTime
         * returns.
         */
        public static void setLoggedInDateTime(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.LOGGED_IN_DATETIME, val);
        }

        /**
         * Returns LOGGED_IN_DATE, a key separate from LOGGED_IN_DATETIME. Nothing here keeps the
         * two consistent.
         */
        public static String getLoggedInDate() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.LOGGED_IN_DATE);
        }

        /**
         * Writes LOGGED_IN_DATE only.
         */
        public static void setLoggedInDate(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.LOGGED_IN_DATE, val);
        }

        /**
         * Returns LAST_PRICING_DOWNLOAD_DATETIME as stored.
         */
        public static String getLastPricingDownloadDateTime() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.LAST_PRICING_DOWNLOAD_DATETIME);
        }

        /**
         * Writes LAST_PRICING_DOWNLOAD_DATETIME, leaving PRICING_DATE untouched.
         */
        public static void setLastPricingDownloadDateTime(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.LAST_PRICING_DOWNLOAD_DATETIME, val);
        }

        /**
         * Reads the PRICING_DATE key, which differs from the one used by
         * getLastPricingDownloadDateTime.
         */
        public static String getLastPricingDownloadDate() {
            return SharedPrefs.getString(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.PRICING_DATE);
        }

        /**
         * Writes PRICING_DATE only.
         */
        public static void setLastPricingDownloadDate(String val) {
            SharedPrefs.putString(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.PRICING_DATE, val);
        }

        /**
         * Reads GET_TICKETS from the LOGIN group.
         */
        public static boolean wasTicketsRetrieved() {
            return SharedPrefs.getBoolean(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.GET_TICKETS);
        }

        /**
         * Writes GET_TICKETS. Clearing it requires an explicit call with false, since no other
         * method here resets it.
         */
        public static void setTicketsRetrieved(boolean flag) {
            SharedPrefs.putBoolean(SharedPrefs.SharedPrefType.LOGIN,
                    SharedPrefs.SharedPrefType.LoginType.GET_TICKETS, flag);
        }
    }


}
