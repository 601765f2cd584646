/*
 * Holds the list of phone country codes and converts customer phone numbers between national input
 * and a full digit string that starts with the country code. The list comes from the main
 * register's codes, else from the configured reference, and stays cached statically until
 * resetCountryCodes clears it. Joining, matching and removing all compare digit-only forms with
 * leading zeros stripped from both code and number, so "+", "00" and spaces never affect a match.
 */
package com.alrito.pos.util;

import com.alrito.common.constants.Language;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.details.POSCustomerPhoneCountryCodeLine;
import com.alrito.pos.domain.entities.POSCustomerPhoneCountryCodes;
import com.alrito.pos.domain.entities.POSRegistery;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class POSCustomerPhoneUtil {
    /**
     * Null means not loaded yet; an empty list is a loaded result and stays cached.
     */
    private static List<POSCustomerPhoneCountryCodeLine> cachedCountryCodes;

    public static List<POSCustomerPhoneCountryCodeLine> fetchCountryCodes() {
        if (cachedCountryCodes == null) {
            cachedCountryCodes = readCountryCodes();
        }
        return cachedCountryCodes;
    }

    public static void resetCountryCodes() {
        cachedCountryCodes = null;
    }

    private static List<POSCustomerPhoneCountryCodeLine> readCountryCodes() {
        POSCustomerPhoneCountryCodes mainCountryCodes = null;
        POSRegistery currentRegister = POSResourcesUtil.fetchMainRegister();
        if (currentRegister != null) {
            mainCountryCodes = currentRegister.fetchCustomerPhoneCountryCodes();
        }
        if (mainCountryCodes == null)
            mainCountryCodes = POSSavable.staticFromReference(POSResourcesUtil.fetchPOSConfig().getCustomerPhoneCountryCodes());
        if (mainCountryCodes == null)
            return new ArrayList<>();
        // Lines whose code has no digits are dropped, since an empty code would match every phone;
        // Stream.toList gives an unmodifiable list.
        return mainCountryCodes.getDetails().stream().filter(c -> !countryCodeDigits(c).isEmpty()).toList();
    }

    public static String describe(POSCustomerPhoneCountryCodeLine countryCode) {
        if (countryCode == null || countryCodeDigits(countryCode).isEmpty())
            return "";
        boolean arabic = POSResourcesUtil.getCurrentLang() == Language.Arabic;
        String name = arabic
                ? ObjectChecker.getFirstNotEmptyObj(countryCode.getArabicName(), countryCode.getEnglishName())
                : ObjectChecker.getFirstNotEmptyObj(countryCode.getEnglishName(), countryCode.getArabicName());
        // Trim removes the leading space when neither name is set, giving for example "+12".
        return (ObjectChecker.toStringOrEmpty(name) + " +" + countryCodeDigits(countryCode)).trim();
    }

    public static String joinCountryCodeAndNumber(POSCustomerPhoneCountryCodeLine countryCode, String number) {
        String cleanNumber = ObjectChecker.toStringOrEmpty(number).trim();
        if (countryCode == null || cleanNumber.isEmpty())
            return cleanNumber;
        // Numbers typed with "+" or "00" keep their own code: "+12 345" becomes "12345" and the
        // selected code is ignored.
        if (isAlreadyInternational(cleanNumber))
            return withoutLeadingZeros(digitsOf(cleanNumber));

        // Example with code "12": "0345 678" becomes "345678", giving "12345678". If no digits
        // remain, the trimmed input is returned unchanged.
        String nationalNumber = withoutLeadingZeros(digitsOf(cleanNumber));
        if (nationalNumber.isEmpty())
            return cleanNumber;

        return countryCodeDigits(countryCode) + nationalNumber;
    }

    public static POSCustomerPhoneCountryCodeLine findCountryCodeOf(String fullPhone, List<POSCustomerPhoneCountryCodeLine> countryCodes) {
        // The longest matching code wins: with codes "1" and "12", digits "12345" pick "12". Null
        // is returned when no code matches.
        String phoneDigits = digitsWithoutInternationalPrefix(fullPhone);
        return countryCodes.stream()
                .filter(c -> phoneDigits.startsWith(countryCodeDigits(c)))
                .max(Comparator.comparingInt(c -> countryCodeDigits(c).length()))
                .orElse(null);
    }

    public static String removeCountryCode(String fullPhone, POSCustomerPhoneCountryCodeLine countryCode) {
        if (countryCode == null)
            return ObjectChecker.toStringOrEmpty(fullPhone);
        // Expects the code found by findCountryCodeOf; it cuts by length without checking the
        // prefix, so "12345" with code "12" gives "345".
        return digitsWithoutInternationalPrefix(fullPhone).substring(countryCodeDigits(countryCode).length());
    }

    private static String digitsWithoutInternationalPrefix(String phone) {
        String cleanPhone = ObjectChecker.toStringOrEmpty(phone).trim();
        // For "00" input, stripping leading zeros removes the prefix, and a "+" is already dropped
        // by digitsOf; other numbers keep their leading zeros.
        if (cleanPhone.startsWith("00"))
            return withoutLeadingZeros(digitsOf(cleanPhone));
        return digitsOf(cleanPhone);
    }

    private static boolean isAlreadyInternational(String phone) {
        return phone.startsWith("+") || phone.startsWith("00");
    }

    private static String countryCodeDigits(POSCustomerPhoneCountryCodeLine countryCode) {
        return withoutLeadingZeros(digitsOf(countryCode.getCountryCode()));
    }

    private static String digitsOf(String value) {
        return ObjectChecker.toStringOrEmpty(value).replaceAll("\\D", "");
    }

    private static String withoutLeadingZeros(String value) {
        return value.replaceFirst("^0+", "");
    }
}
