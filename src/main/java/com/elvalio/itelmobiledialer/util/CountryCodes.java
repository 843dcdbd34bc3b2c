/*
 * Builds, once when the class loads, four parallel arrays from a packed string of country entries.
 * Each entry gives a display name, its two-letter code and its dial digits. The rows are sorted by
 * name, so index i means the same country in every array. The two lookup methods search these
 * arrays and return an index into them. Names come from the default locale at class load, so the
 * sort order, and with it every index, can differ between locales.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelimdialer.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The countries with their names, ISO 3166 codes, international dial codes and flags, as parallel
 * arrays sorted by name.
 */
public class CountryCodes {
    /**
     * Space-separated entries, each two letters followed by the dial digits; for example, GB44
     * becomes iso "GB" and dial code "44".
     */
    private static final String DATA = "AF93 AL355 DZ213 AS1684 AD376 AO244 AI1264 AG1268 AR54 AM374 AW297 AU61 AT43"
            + " AZ994 BS1242 BH973 BD880 BB1246 BY375 BE32 BZ501 BJ229 BM1441 BT975 BO591 BA387 BW267 BR55 VG1284"
            + " BN673 BG359 BF226 BI257 KH855 CM237 CA1 CV238 KY1345 CF236 TD235 CL56 CN86 CO57 KM269 CG242 CD243"
            + " CK682 CR506 CI225 HR385 CU53 CY357 CZ420 DK45 DJ253 DM1767 DO1809 EC593 EG20 SV503 GQ240 ER291 EE372"
            + " ET251 FK500 FO298 FJ679 FI358 FR33 GF594 PF689 GA241 GM220 GE995 DE49 GH233 GI350 GR30 GL299 GD1473"
            + " GP590 GU1671 GT502 GN224 GW245 GY592 HT509 HN504 HK852 HU36 IS354 IN91 ID62 IR98 IQ964 IE353 IL972"
            + " IT39 JM1876 JP81 JO962 KZ7 KE254 KI686 KP850 KR82 KW965 KG996 LA856 LV371 LB961 LS266 LR231 LY218"
            + " LI423 LT370 LU352 MO853 MK389 MG261 MW265 MY60 MV960 ML223 MT356 MH692 MQ596 MR222 MU230 MX52 FM691"
            + " MD373 MC377 MN976 ME382 MS1664 MA212 MZ258 MM95 NA264 NR674 NP977 NL31 NC687 NZ64 NI505 NE227 NG234"
            + " NU683 NO47 OM968 PK92 PW680 PS970 PA507 PG675 PY595 PE51 PH63 PL48 PT351 PR1787 QA974 RE262 RO40"
            + " RU7 RW250 KN1869 LC1758 VC1784 WS685 SM378 ST239 SA966 SN221 RS381 SC248 SL232 SG65 SK421 SI386"
            + " SB677 SO252 ZA27 SS211 ES34 LK94 SD249 SR597 SZ268 SE46 CH41 SY963 TW886 TJ992 TZ255 TH66 TL670"
            + " TG228 TO676 TT1868 TN216 TR90 TM993 TC1649 TV688 UG256 UA380 AE971 GB44 US1 UY598 UZ998 VU678 VE58"
            + " VN84 VI1340 YE967 ZM260 ZW263";

    public static final String[] names;
    public static final String[] isoCodes;
    public static final String[] dialCodes;
    /** Flag drawables, parallel to names. */
    public static final int[] flags;
    /**
     * Refers to the same array object as flags, not a copy, so a write through either array shows
     * in both.
     */
    public static final int[] flagResIds;

    static {
        String[] entries = DATA.split(" ");
        final String[][] rows = new String[entries.length][];
        for (int i = 0; i < entries.length; i++) {
            String iso = entries[i].substring(0, 2);
            // getDisplayCountry with no argument names the country in the default locale in force
            // when the class loads.
            rows[i] = new String[] { new Locale("", iso).getDisplayCountry(), iso, entries[i].substring(2) };
        }
        // Sorting whole rows keeps each name, code and dial code together; sorting the three
        // arrays separately would mismatch them. The name comparison ignores case.
        Arrays.sort(rows, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[0].compareToIgnoreCase(b[0]);
            }
        });
        names = new String[rows.length];
        isoCodes = new String[rows.length];
        dialCodes = new String[rows.length];
        flags = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            names[i] = rows[i][0];
            isoCodes[i] = rows[i][1];
            dialCodes[i] = rows[i][2];
            flags[i] = R.drawable.country_flag;
        }
        flagResIds = flags;
    }

    /** The index of an ISO country code such as "gb" (any case), or -1. */
    public static int indexOfIsoCode(String iso) {
        // A null code ends the loop at once, so the method returns -1.
        for (int i = 0; iso != null && i < isoCodes.length; i++) {
            if (isoCodes[i].equalsIgnoreCase(iso))
                return i;
        }
        return -1;
    }

    /** The index of the first country with a dial code such as "44" or "+44", or -1. */
    public static int indexOfCountryCode(String dialCode) {
        if (dialCode == null)
            return -1;
        // Only one leading '+' is removed, so "+44" is looked up as "44".
        if (dialCode.startsWith("+"))
            dialCode = dialCode.substring(1);
        // Exact string match that returns the first index. A code shared by two countries, such as
        // "1" for CA and US or "7" for KZ and RU, resolves to whichever name sorts first.
        return Arrays.asList(dialCodes).indexOf(dialCode);
    }
}
