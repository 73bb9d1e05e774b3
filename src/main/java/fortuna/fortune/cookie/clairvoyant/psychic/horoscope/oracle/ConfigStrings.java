/*
 * Holds four string constants. Each is produced by an anonymous Object whose toString fills a byte
 * array and turns it into a String once, during the class's static initialization. Every byte
 * comes from an int literal that is shifted right and then narrowed to its low eight bits, so each
 * byte is bits shift through shift+7 of that literal. The fields are set in declaration order, and
 * App reads primaryKey when it sets up crash reporting.
 */
package fortuna.fortune.cookie.clairvoyant.psychic.horoscope.oracle;

// Each constant is assembled byte by byte at class load.
public final class ConfigStrings {
    /**
     * The anonymous object exists only to run toString a single time. The field keeps the returned
     * String, not the object, which is then unreachable.
     */
    public static final String primaryKey = new Object() {
        // Scratch value overwritten before each array slot is set; nothing carries over from one
        // step to the next.
        int t;
        @Override
        public String toString() {
            // The array length fixes how many bytes feed the String, here ten. Every index from 0
            // to 9 is assigned exactly once below, so no slot keeps its default zero.
            byte[] buf = new byte[10];
            // The cast to byte keeps only the lowest eight bits of the shifted value, so with a
            // shift of 4 the byte is bits 4 through 11 of t. No shift in this class exceeds 24, so
            // the kept bits always come from t itself, and >>> gives the same byte that >> would.
            t = 1495790344; buf[0] = (byte) (t >>> 4);
            t = -1516268; buf[1] = (byte) (t >>> 10);
            t = -1637095999; buf[2] = (byte) (t >>> 17);
            t = -2030471871; buf[3] = (byte) (t >>> 21);
            t = 1919333137; buf[4] = (byte) (t >>> 4);
            t = 203309297; buf[5] = (byte) (t >>> 22);
            t = 861472657; buf[6] = (byte) (t >>> 24);
            t = 120070844; buf[7] = (byte) (t >>> 21);
            t = -1033670100; buf[8] = (byte) (t >>> 16);
            t = 1661771377; buf[9] = (byte) (t >>> 1);
            // new String(byte[]) decodes with the platform's default charset. Bytes that do not
            // form valid characters in that charset are replaced, so the String's length can
            // differ from the array's.
            return new String(buf);
        }
    }.toString();

    /**
     * Built the same way as primaryKey, from 33 bytes.
     */
    public static final String secondaryKey = new Object() {
        int t;
        @Override
        public String toString() {
            // Indices 0 to 32 are each written once below, with shifts between 2 and 23.
            byte[] buf = new byte[33];
            t = -1264216469; buf[0] = (byte) (t >>> 23);
            t = 95717095; buf[1] = (byte) (t >>> 18);
            t = 846179131; buf[2] = (byte) (t >>> 3);
            t = -1947682567; buf[3] = (byte) (t >>> 10);
            t = 586494793; buf[4] = (byte) (t >>> 3);
            t = 419757481; buf[5] = (byte) (t >>> 22);
            t = -1405256065; buf[6] = (byte) (t >>> 21);
            t = -1325109974; buf[7] = (byte) (t >>> 5);
            t = -1796911720; buf[8] = (byte) (t >>> 5);
            t = 927037830; buf[9] = (byte) (t >>> 8);
            t = 1191985942; buf[10] = (byte) (t >>> 3);
            t = 896714441; buf[11] = (byte) (t >>> 16);
            t = 937933206; buf[12] = (byte) (t >>> 2);
            t = -1332374016; buf[13] = (byte) (t >>> 23);
            t = 603343860; buf[14] = (byte) (t >>> 12);
            t = -1999267653; buf[15] = (byte) (t >>> 2);
            t = 2111398853; buf[16] = (byte) (t >>> 8);
            t = -783058866; buf[17] = (byte) (t >>> 11);
            t = 1532530050; buf[18] = (byte) (t >>> 22);
            t = 1671154679; buf[19] = (byte) (t >>> 6);
            t = 1859183522; buf[20] = (byte) (t >>> 17);
            t = -388093476; buf[21] = (byte) (t >>> 17);
            t = 257266578; buf[22] = (byte) (t >>> 3);
            t = -1681215141; buf[23] = (byte) (t >>> 22);
            t = 968555471; buf[24] = (byte) (t >>> 23);
            t = -1372819770; buf[25] = (byte) (t >>> 13);
            t = 2125984685; buf[26] = (byte) (t >>> 15);
            t = -995245865; buf[27] = (byte) (t >>> 10);
            t = -1200788298; buf[28] = (byte) (t >>> 5);
            t = -1153231135; buf[29] = (byte) (t >>> 7);
            t = -843752387; buf[30] = (byte) (t >>> 15);
            t = 1371712200; buf[31] = (byte) (t >>> 18);
            t = -2097729964; buf[32] = (byte) (t >>> 20);
            // The decoded String becomes the value of secondaryKey. The same default-charset rule
            // as in primaryKey applies.
            return new String(buf);
        }
    }.toString();

    /**
     * Third constant, built from 37 bytes. Like the others, it is computed during class
     * initialization, so any code that reads a field of this class sees it already set.
     */
    public static final String tertiaryKey = new Object() {
        int t;
        @Override
        public String toString() {
            // Indices 0 to 36 are each written once below, with shifts between 1 and 24.
            byte[] buf = new byte[37];
            t = 1368199753; buf[0] = (byte) (t >>> 13);
            t = 150708522; buf[1] = (byte) (t >>> 11);
            t = -584135118; buf[2] = (byte) (t >>> 22);
            t = 1700716668; buf[3] = (byte) (t >>> 9);
            t = -2025230186; buf[4] = (byte) (t >>> 21);
            t = 619276894; buf[5] = (byte) (t >>> 1);
            t = 1720567903; buf[6] = (byte) (t >>> 1);
            t = 1885370013; buf[7] = (byte) (t >>> 4);
            t = 1457143167; buf[8] = (byte) (t >>> 17);
            t = 529330069; buf[9] = (byte) (t >>> 13);
            t = 2113069659; buf[10] = (byte) (t >>> 12);
            t = 1530124709; buf[11] = (byte) (t >>> 2);
            t = 198781448; buf[12] = (byte) (t >>> 14);
            t = 197658133; buf[13] = (byte) (t >>> 4);
            t = -921670342; buf[14] = (byte) (t >>> 5);
            t = 1430935769; buf[15] = (byte) (t >>> 1);
            t = 1910843178; buf[16] = (byte) (t >>> 18);
            t = 1602130628; buf[17] = (byte) (t >>> 1);
            t = 2110315280; buf[18] = (byte) (t >>> 18);
            t = 1824464252; buf[19] = (byte) (t >>> 21);
            t = -1804151278; buf[20] = (byte) (t >>> 4);
            t = 1204495455; buf[21] = (byte) (t >>> 11);
            t = 1898612182; buf[22] = (byte) (t >>> 5);
            t = 1490539143; buf[23] = (byte) (t >>> 22);
            t = -138951201; buf[24] = (byte) (t >>> 15);
            t = 1214389103; buf[25] = (byte) (t >>> 3);
            t = 789533494; buf[26] = (byte) (t >>> 24);
            t = 114957904; buf[27] = (byte) (t >>> 14);
            t = -1212688473; buf[28] = (byte) (t >>> 23);
            t = 1294701282; buf[29] = (byte) (t >>> 11);
            t = 1121945647; buf[30] = (byte) (t >>> 17);
            t = 326335237; buf[31] = (byte) (t >>> 16);
            t = 2102722246; buf[32] = (byte) (t >>> 1);
            t = 1035458026; buf[33] = (byte) (t >>> 15);
            t = 946448626; buf[34] = (byte) (t >>> 23);
            t = 177050924; buf[35] = (byte) (t >>> 10);
            t = -1189631106; buf[36] = (byte) (t >>> 15);
            return new String(buf);
        }
    }.toString();

    /**
     * Largest constant, built from 54 bytes by the same shift-and-narrow steps.
     */
    public static final String quaternaryKey = new Object() {
        int t;
        @Override
        public String toString() {
            // Indices 0 to 53 are each written once below. Changing this length without adding or
            // removing matching assignments would leave zero bytes or throw
            // ArrayIndexOutOfBoundsException.
            byte[] buf = new byte[54];
            t = 438044606; buf[0] = (byte) (t >>> 22);
            t = 1104251429; buf[1] = (byte) (t >>> 18);
            t = -698903642; buf[2] = (byte) (t >>> 3);
            t = 490583808; buf[3] = (byte) (t >>> 4);
            t = 1233264245; buf[4] = (byte) (t >>> 1);
            t = -735712230; buf[5] = (byte) (t >>> 13);
            t = 1230861054; buf[6] = (byte) (t >>> 4);
            t = 135168176; buf[7] = (byte) (t >>> 13);
            t = 408194079; buf[8] = (byte) (t >>> 22);
            t = 1998676367; buf[9] = (byte) (t >>> 20);
            t = -977532039; buf[10] = (byte) (t >>> 18);
            t = -475751149; buf[11] = (byte) (t >>> 19);
            t = 1182941004; buf[12] = (byte) (t >>> 17);
            t = 1356649037; buf[13] = (byte) (t >>> 24);
            t = -1857423311; buf[14] = (byte) (t >>> 16);
            t = -859644135; buf[15] = (byte) (t >>> 12);
            t = -68066934; buf[16] = (byte) (t >>> 3);
            t = 1966763886; buf[17] = (byte) (t >>> 9);
            t = -1778334151; buf[18] = (byte) (t >>> 10);
            t = -1219582185; buf[19] = (byte) (t >>> 5);
            t = -1285918507; buf[20] = (byte) (t >>> 9);
            t = -1826298397; buf[21] = (byte) (t >>> 20);
            t = 410848603; buf[22] = (byte) (t >>> 6);
            t = 922273272; buf[23] = (byte) (t >>> 10);
            t = 691831618; buf[24] = (byte) (t >>> 4);
            t = 1229384942; buf[25] = (byte) (t >>> 13);
            t = -1418533678; buf[26] = (byte) (t >>> 12);
            t = 1154184698; buf[27] = (byte) (t >>> 8);
            t = -1343514090; buf[28] = (byte) (t >>> 11);
            t = -1381837656; buf[29] = (byte) (t >>> 12);
            t = -2055644848; buf[30] = (byte) (t >>> 6);
            t = -1287551251; buf[31] = (byte) (t >>> 10);
            t = -39243315; buf[32] = (byte) (t >>> 2);
            t = 1549222012; buf[33] = (byte) (t >>> 12);
            t = 770028537; buf[34] = (byte) (t >>> 24);
            t = 1046713432; buf[35] = (byte) (t >>> 17);
            t = 1502528981; buf[36] = (byte) (t >>> 5);
            t = 849885610; buf[37] = (byte) (t >>> 23);
            t = 1819478310; buf[38] = (byte) (t >>> 24);
            t = 696886484; buf[39] = (byte) (t >>> 18);
            t = 1069930544; buf[40] = (byte) (t >>> 13);
            t = 331461389; buf[41] = (byte) (t >>> 3);
            t = -612669532; buf[42] = (byte) (t >>> 22);
            t = 1154882446; buf[43] = (byte) (t >>> 12);
            t = 158266646; buf[44] = (byte) (t >>> 9);
            t = -1212887755; buf[45] = (byte) (t >>> 23);
            t = 769371698; buf[46] = (byte) (t >>> 21);
            t = 601561161; buf[47] = (byte) (t >>> 6);
            t = -1646602512; buf[48] = (byte) (t >>> 22);
            t = 1495069110; buf[49] = (byte) (t >>> 14);
            t = 782063366; buf[50] = (byte) (t >>> 24);
            t = -269716646; buf[51] = (byte) (t >>> 13);
            t = 7319710; buf[52] = (byte) (t >>> 16);
            t = 390968535; buf[53] = (byte) (t >>> 10);
            // The decoded String becomes the value of quaternaryKey, the last field set when the
            // class initializes.
            return new String(buf);
        }
    }.toString();
}
