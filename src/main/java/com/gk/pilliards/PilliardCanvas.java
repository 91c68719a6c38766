package com.gk.pilliards;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * main game canvas. it uses fixed point number system
 * for all co-ordinates. this class contains canvas
 * height,width,score, game engine
 * and all graphics.
 */
public class PilliardCanvas extends Canvas implements Runnable,
		CommandListener {
	private PilliardMIDlet midlet=null;
	private Ball cueBall = null;//sets cue ball
	private Ball ballTop = null;//one of the triangular ball on top
	private Ball ballBottom = null;//one of the triangular ball at bottom
	private Ball activeBall = null;//currently active ball
	private Bat leftBat;//left side bat, user controlled
	private Bat rightBat;//right side bat, computer controlled
	// image buffer for double buffering
	private Image backBuffer;
	// width of canvas
	private int canvasWidth;
	// height of canvas player area
	private int playHeight;
	// width of fixed point world
	private int worldWidth;
	// height of fixed point world
	private int worldHeight;
	// half of the world height
	private int centerY;
	// half of the world width
	private int centerX;
	// quarter of the world height, offset of the other balls from the center
	private int halfGap;

	// reference to table instance, used for collision detection
	private Table tableBounds;
	// height of the active font in pixels
	private int fontHeight;
	// length of bats
	private int batLength;
	// default ball radius
	private static int ballRadius;
	// default font for drawing
	private Font font;
	private Position aimPoint = new Position(0, 0);
	private Velocity aimVelocity = new Velocity(0, 0);
	// is shoot ready
	private boolean readyToShoot;
	// default x of the aim point in world points
	private final int aimOffsetX = 5120;
	// half of the 1608-unit turn, where the player's aim starts
	public final int angleHalf = 804;
	private final int angleStep = 71;
	private final int angleMin = 0;
	private final int angleQuarter = 402;
	private final int angleThreeQuarter = 1206;
	private final int angleFull = 1608;
	private final int aimSpeed = 3072;
	private final int angleSpread = 120;
	private final int edgeMargin = 12;
	private int batSpeed = 1536;
	private final RandomSource random;
	private int aimAngle;
	private boolean angleRising;
	/**
	 * true while the left player's ball waits; false while the computer aims and fires.
	 */
	private boolean playerTurn;
	private Pocket pocket;
	private Image leftBatImage;
	private Image rightBatImage;
	private Image ballImage1;
	private Image ballImage2;
	private Image ballImage3;
	private Image wallImage;
	Image backgroundImage;
	private Display display;
	private final int pocketSpacing = 740;
	private final int sideMargin = 6;
	private int[] sineTable = { 0, 62, 122, 174, 215, 242, 255, 251, 231, 199, 152, 96, 34, -26, -89, -146, -194, -229, -250,
			-255, -244, -219, -180, -129, -69, -7, 54, 115, 168, 210, 239, 254, 253, 236, 203, 158, 103, 43, -18,
			-81, -139, -187, -225, -248, -255, -248, -224, -185, -135, -77, -15, 46, 108, 162, 206, 237, 254, 254,
			238, 208, 165, 111, 51, -10, -74, -133, -182, -221, -246, -255, -248, -228, -191, -142, -86, -23, 39,
			101, 155, 200, 234, 253, 255, 241, 213, 171, 119, 59, -3, -66, -126, -176, -217, -244, -255, -251, -230,
			-196, -149, -93, -31, 31, 93, 149, 196, 230, 251, 255, 244, 217, 176, 126, 66, 3, -59, -118, -171, -213,
			-241, -255, -253, -234, -200, -156, -101, -39, 23, 84, 142, 191, 228, 249, 255, 246, 221, 183, 133, 74,
			10, -51, -111, -165, -208, -238, -254, -254, -237, -206, -162, -108, -46, 15, 77, 135, 185, 224, 247,
			255, 248, 225, 188, 139, 81, 18, -42, -103, -158, -203, -235, -253, -254, -239, -211, -168, -115, -54,
			6, 69, 129, 180, 219, 244, 255, 250, 229, 194, 146, 89, 26, -34, -96, -152, -199, -231, -251, -255,
			-242, -215, -174, -122, -62, 0, 62, 122, 174, 215, 242, 255, 251, 233, 199, 152, 96, 36, -26, -89, -146,
			-193, -229, -250, -255, -245, -219, -180, -129, -71, -7, 54, 115, 168, 210, 239, 254, 253, 236, 203,
			158, 103, 43, -18, -81, -139, -187, -225, -248, -255, -248, -224, -185, -135, -78, -15, 46, 108, 161,
			206, 237, 254, 254, 238, 208, 165, 112, 51, -10, -74, -131, -182, -221, -246, -255, -248, -228, -191,
			-142, -86, -23, 39, 101, 155, 200, 234, 253, 255, 241, 213, 171, 119, 59, -3, -66, -125, -176, -217,
			-244, -255, -251, -230, -196, -150, -93, -31, 31, 92, 149, 196, 230, 250, 255, 244, 217, 177, 126, 66,
			3, -59, -118, -171, -213, -241, -255, -253, -234, -200, -156, -101, -39, 23, 84, 142, 191, 228, 249,
			255, 246, 221, 183, 133, 74, 10, -50, -111, -165, -208, -238, -254, -254, -237, -206, -162, -108, -46,
			14, 77, 135, 185, 223, 247, 255, 248, 226, 188, 139, 81, 18, -42, -103, -158, -203, -235, -253, -254,
			-239, -211, -168, -115, -54, 6, 69, 129, 180, 219, 244, 255, 250, 229, 194, 146, 89, 28, -34, -96, -152,
			-198, -231, -251, -255, -243, -215, -174, -122, -63, 0, 62, 122, 174, 215, 242, 255, 251, 233, 199, 152,
			96, 36, -26, -89, -146, -193, -229, -250, -255, -245, -219, -180, -129, -71, -7, 54, 115, 167, 210, 239,
			254, 252, 236, 203, 158, 105, 43, -18, -81, -138, -187, -225, -248, -255, -248, -224, -185, -136, -78,
			-15, 46, 108, 161, 206, 237, 254, 254, 238, 208, 165, 112, 51, -10, -74, -131, -182, -221, -246, -255,
			-248, -228, -191, -143, -86, -23, 39, 99, 155, 200, 234, 252, 255, 241, 213, 172, 119, 59, -3, -65,
			-125, -176, -217, -244, -255, -251, -230, -196, -150, -93, -31, 31, 92, 149, 196, 230, 250, 255, 244,
			217, 177, 126, 66, 3, -57, -118, -171, -213, -241, -255, -253, -234, -202, -156, -101, -39, 21, 84, 142,
			191, 226, 249, 255, 246, 222, 183, 133, 74, 12, -50, -111, -165, -208, -238, -254, -254, -237, -206,
			-162, -108, -46, 14, 77, 135, 185, 223, 247, 255, 248, 226, 188, 139, 81, 20, -42, -103, -158, -203,
			-235, -253, -254, -240, -211, -168, -115, -56, 6, 69, 129, 179, 219, 244, 255, 250, 229, 194, 146, 89,
			28, -34, -96, -152, -198, -231, -251, -255, -243, -215, -174, -122, -63, 0, 62, 122, 173, 215, 242, 255,
			251, 233, 199, 152, 98, 36, -26, -89, -145, -193, -229, -250, -255, -245, -219, -180, -130, -71, -7, 54,
			115, 167, 210, 239, 254, 252, 236, 203, 158, 105, 43, -18, -81, -138, -187, -225, -248, -255, -248,
			-224, -185, -136, -78, -15, 46, 106, 161, 206, 237, 253, 254, 238, 208, 166, 112, 51, -10, -72, -131,
			-182, -221, -246, -255, -248, -228, -191, -143, -86, -23, 39, 99, 155, 200, 234, 252, 255, 241, 213,
			172, 119, 59, -3, -65, -125, -176, -217, -243, -255, -251, -230, -197, -150, -93, -31, 29, 92, 149, 196,
			230, 250, 255, 244, 218, 177, 126, 66, 4, -57, -118, -171, -213, -241, -255, -253, -234, -202, -156,
			-101, -39, 21, 84, 142, 191, 226, 249, 255, 246, 222, 183, 133 };

	public static int[] rootTable = { 0, 90, 128, 156, 181, 202, 221, 239, 256, 271, 286, 300, 313, 326, 338, 350, 362, 373,
			384, 394, 404, 414, 424, 434, 443, 452, 461, 470, 478, 487, 495, 503, 512, 519, 527, 535, 543, 550, 557,
			565, 572, 579, 586, 593, 600, 607, 613, 620, 627, 633, 640, 646, 652, 658, 665, 671, 677, 683, 689, 695,
			701, 706, 712, 718, 724, 729, 735, 740, 746, 751, 757, 762, 768, 773, 778, 783, 789, 794, 799, 804, 809,
			814, 819, 824, 829, 834, 839, 844, 849, 853, 858, 863, 868, 872, 877, 882, 886, 891, 896, 900, 905, 909,
			914, 918, 923, 927, 931, 936, 940, 944, 949, 953, 957, 962, 966, 970, 974, 979, 983, 987, 991, 995, 999,
			1003, 1007, 1011, 1015, 1019, 1024, 1027, 1031, 1035, 1039, 1043, 1047, 1051, 1055, 1059, 1063, 1067, 1070,
			1074, 1078, 1082, 1086, 1089, 1093, 1097, 1101, 1104, 1108, 1112, 1115, 1119, 1123, 1126, 1130, 1134, 1137,
			1141, 1144, 1148, 1152, 1155, 1159, 1162, 1166, 1169, 1173, 1176, 1180, 1183, 1187, 1190, 1193, 1197, 1200,
			1204, 1207, 1210, 1214, 1217, 1221, 1224, 1227, 1231, 1234, 1237, 1241, 1244, 1247, 1250, 1254, 1257, 1260,
			1263, 1267, 1270, 1273, 1276, 1280, 1283, 1286, 1289, 1292, 1295, 1299, 1302, 1305, 1308, 1311, 1314, 1317,
			1320, 1324, 1327, 1330, 1333, 1336, 1339, 1342, 1345, 1348, 1351, 1354, 1357, 1360, 1363, 1366, 1369, 1372,
			1375, 1378, 1381, 1384, 1387, 1390, 1393, 1396, 1399, 1402, 1405, 1408, 1410, 1413, 1416, 1419, 1422, 1425,
			1428, 1431, 1433, 1436, 1439, 1442, 1445, 1448, 1450, 1453, 1456, 1459, 1462, 1465, 1467, 1470, 1473, 1476,
			1478, 1481, 1484, 1487, 1489, 1492, 1495, 1498, 1500, 1503, 1506, 1509, 1511, 1514, 1517, 1519, 1522, 1525,
			1527, 1530, 1533, 1536, 1538, 1541, 1543, 1546, 1549, 1551, 1554, 1557, 1559, 1562, 1565, 1567, 1570, 1572,
			1575, 1578, 1580, 1583, 1585, 1588, 1591, 1593, 1596, 1598, 1601, 1603, 1606, 1608, 1611, 1614, 1616, 1619,
			1621, 1624, 1626, 1629, 1631, 1634, 1636, 1639, 1641, 1644, 1646, 1649, 1651, 1654, 1656, 1659, 1661, 1664,
			1666, 1668, 1671, 1673, 1676, 1678, 1681, 1683, 1686, 1688, 1690, 1693, 1695, 1698, 1700, 1702, 1705, 1707,
			1710, 1712, 1714, 1717, 1719, 1722, 1724, 1726, 1729, 1731, 1733, 1736, 1738, 1740, 1743, 1745, 1748, 1750,
			1752, 1755, 1757, 1759, 1762, 1764, 1766, 1768, 1771, 1773, 1775, 1778, 1780, 1782, 1785, 1787, 1789, 1792,
			1794, 1796, 1798, 1801, 1803, 1805, 1807, 1810, 1812, 1814, 1816, 1819, 1821, 1823, 1825, 1828, 1830, 1832,
			1834, 1837, 1839, 1841, 1843, 1846, 1848, 1850, 1852, 1854, 1857, 1859, 1861, 1863, 1865, 1868, 1870, 1872,
			1874, 1876, 1879, 1881, 1883, 1885, 1887, 1889, 1892, 1894, 1896, 1898, 1900, 1902, 1905, 1907, 1909, 1911,
			1913, 1915, 1917, 1920, 1922, 1924, 1926, 1928, 1930, 1932, 1934, 1936, 1939, 1941, 1943, 1945, 1947, 1949,
			1951, 1953, 1955, 1958, 1960, 1962, 1964, 1966, 1968, 1970, 1972, 1974, 1976, 1978, 1980, 1982, 1985, 1987,
			1989, 1991, 1993, 1995, 1997, 1999, 2001, 2003, 2005, 2007, 2009, 2011, 2013, 2015, 2017, 2019, 2021, 2023,
			2025, 2027, 2029, 2031, 2033, 2035, 2037, 2039, 2041, 2043, 2045, 2048, 2049, 2051, 2053, 2055, 2057, 2059,
			2061, 2063, 2065, 2067, 2069, 2071, 2073, 2075, 2077, 2079, 2081, 2083, 2085, 2087, 2089, 2091, 2093, 2095,
			2097, 2099, 2101, 2103, 2105, 2107, 2109, 2111, 2112, 2114, 2116, 2118, 2120, 2122, 2124, 2126, 2128, 2130,
			2132, 2134, 2136, 2138, 2139, 2141, 2143, 2145, 2147, 2149, 2151, 2153, 2155, 2157, 2158, 2160, 2162, 2164,
			2166, 2168, 2170, 2172, 2174, 2176, 2177, 2179, 2181, 2183, 2185, 2187, 2189, 2191, 2192, 2194, 2196, 2198,
			2200, 2202, 2204, 2205, 2207, 2209, 2211, 2213, 2215, 2217, 2218, 2220, 2222, 2224, 2226, 2228, 2229, 2231,
			2233, 2235, 2237, 2239, 2240, 2242, 2244, 2246, 2248, 2250, 2251, 2253, 2255, 2257, 2259, 2260, 2262, 2264,
			2266, 2268, 2269, 2271, 2273, 2275, 2277, 2278, 2280, 2282, 2284, 2286, 2287, 2289, 2291, 2293, 2295, 2296,
			2298, 2300, 2302, 2304, 2305, 2307, 2309, 2311, 2312, 2314, 2316, 2318, 2319, 2321, 2323, 2325, 2326, 2328,
			2330, 2332, 2334, 2335, 2337, 2339, 2341, 2342, 2344, 2346, 2348, 2349, 2351, 2353, 2354, 2356, 2358, 2360,
			2361, 2363, 2365, 2367, 2368, 2370, 2372, 2374, 2375, 2377, 2379, 2380, 2382, 2384, 2386, 2387, 2389, 2391,
			2392, 2394, 2396, 2398, 2399, 2401, 2403, 2404, 2406, 2408, 2410, 2411, 2413, 2415, 2416, 2418, 2420, 2421,
			2423, 2425, 2426, 2428, 2430, 2432, 2433, 2435, 2437, 2438, 2440, 2442, 2443, 2445, 2447, 2448, 2450, 2452,
			2453, 2455, 2457, 2458, 2460, 2462, 2463, 2465, 2467, 2468, 2470, 2472, 2473, 2475, 2477, 2478, 2480, 2482,
			2483, 2485, 2486, 2488, 2490, 2491, 2493, 2495, 2496, 2498, 2500, 2501, 2503, 2505, 2506, 2508, 2509, 2511,
			2513, 2514, 2516, 2518, 2519, 2521, 2522, 2524, 2526, 2527, 2529, 2531, 2532, 2534, 2535, 2537, 2539, 2540,
			2542, 2543, 2545, 2547, 2548, 2550, 2551, 2553, 2555, 2556, 2558, 2560, 2561, 2563, 2564, 2566, 2567, 2569,
			2571, 2572, 2574, 2575, 2577, 2579, 2580, 2582, 2583, 2585, 2587, 2588, 2590, 2591, 2593, 2594, 2596, 2598,
			2599, 2601, 2602, 2604, 2605, 2607, 2609, 2610, 2612, 2613, 2615, 2616, 2618, 2620, 2621, 2623, 2624, 2626,
			2627, 2629, 2631, 2632, 2634, 2635, 2637, 2638, 2640, 2641, 2643, 2644, 2646, 2648, 2649, 2651, 2652, 2654,
			2655, 2657, 2658, 2660, 2661, 2663, 2665, 2666, 2668, 2669, 2671, 2672, 2674, 2675, 2677, 2678, 2680, 2681,
			2683, 2684, 2686, 2688, 2689, 2691, 2692, 2694, 2695, 2697, 2698, 2700, 2701, 2703, 2704, 2706, 2707, 2709,
			2710, 2712, 2713, 2715, 2716, 2718, 2719, 2721, 2722, 2724, 2725, 2727, 2728, 2730, 2731, 2733, 2734, 2736,
			2737, 2739, 2740, 2742, 2743, 2745, 2746, 2748, 2749, 2751, 2752, 2754, 2755, 2757, 2758, 2760, 2761, 2763,
			2764, 2766, 2767, 2769, 2770, 2772, 2773, 2774, 2776, 2777, 2779, 2780, 2782, 2783, 2785, 2786, 2788, 2789,
			2791, 2792, 2794, 2795, 2797, 2798, 2799, 2801, 2802, 2804, 2805, 2807, 2808, 2810, 2811, 2813, 2814, 2816,
			2817, 2818, 2820, 2821, 2823, 2824, 2826, 2827, 2829, 2830, 2831, 2833, 2834, 2836, 2837, 2839, 2840, 2842,
			2843, 2844, 2846, 2847, 2849, 2850, 2852, 2853, 2855, 2856, 2857, 2859, 2860, 2862, 2863, 2865, 2866, 2867,
			2869, 2870, 2872, 2873, 2875, 2876, 2877, 2879, 2880, 2882, 2883, 2884, 2886, 2887, 2889, 2890, 2892, 2893,
			2894, 2896, 2897, 2899, 2900, 2901, 2903, 2904, 2906, 2907, 2909, 2910, 2911, 2913, 2914, 2916, 2917, 2918,
			2920, 2921, 2923, 2924, 2925, 2927, 2928, 2930, 2931, 2932, 2934, 2935, 2937, 2938, 2939, 2941, 2942, 2944,
			2945, 2946, 2948, 2949, 2950, 2952, 2953, 2955, 2956, 2957, 2959, 2960, 2962, 2963, 2964, 2966, 2967, 2968,
			2970, 2971, 2973, 2974, 2975, 2977, 2978, 2979, 2981, 2982, 2984, 2985, 2986, 2988, 2989, 2990, 2992, 2993,
			2995, 2996, 2997, 2999, 3000, 3001, 3003, 3004, 3005, 3007, 3008, 3010, 3011, 3012, 3014, 3015, 3016, 3018,
			3019, 3020, 3022, 3023, 3024, 3026, 3027, 3029, 3030, 3031, 3033, 3034, 3035, 3037, 3038, 3039, 3041, 3042,
			3043, 3045, 3046, 3047, 3049, 3050, 3051, 3053, 3054, 3055, 3057, 3058, 3059, 3061, 3062, 3063, 3065, 3066,
			3067, 3069, 3070, 3072, 3073, 3074, 3075, 3077, 3078, 3079, 3081, 3082, 3083, 3085, 3086, 3087, 3089, 3090,
			3091, 3093, 3094, 3095, 3097, 3098, 3099, 3101, 3102, 3103, 3105, 3106, 3107, 3109, 3110, 3111, 3113, 3114,
			3115, 3117, 3118, 3119, 3120, 3122, 3123, 3124, 3126, 3127, 3128, 3130, 3131, 3132, 3134, 3135, 3136, 3137,
			3139, 3140, 3141, 3143, 3144, 3145, 3147, 3148, 3149, 3150, 3152, 3153, 3154, 3156, 3157, 3158, 3160, 3161,
			3162, 3163, 3165, 3166, 3167, 3169, 3170, 3171, 3173, 3174, 3175, 3176, 3178, 3179, 3180, 3182, 3183, 3184,
			3185, 3187, 3188, 3189, 3191, 3192, 3193, 3194, 3196, 3197, 3198 };

	Command menuCommand;
	// last Action from keypad
	int lastKeyAction = -1;
	/**
	 * 0 is idle, 1 means the left bat missed, 2 means the right bat missed. While non-zero, run()
	 * blinks the arrow instead of moving balls.
	 */
	private int roundState = 0;

	// for the control of animation...
	// roundState is idle
	private int stateIdle = 0;
	// roundState if left player has missed
	private int stateLeftScored = 1;
	// roundState if right player has missed
	private int stateRightScored = 2;
	// animation start time. if after this interval
	// animation should end
	private long roundStartTime;
	// last animation time
	private long lastBlinkTime;
	// time for one alteration in milliseconds
	private int blinkInterval = 50;
	// delay before the next round in milliseconds
	private int roundDelay = 750;
	// x position to draw arrow from
	private int arrowX;
	// y position to draw arrow from
	private int arrowY;
	// arrow image frame animation for blinking effect
	private Image arrowImage;
	// image for arrow left
	private Image arrowLeftImage;
	// image for arrow right
	private Image arrowRightImage;
	// width of arrow frame animation
	private int arrowWidth = 27;
	// height of arrow frame animation
	private int arrowHeight = 21;
	// current frame no for arrow blinking effect
	private int blinkFrame = 0;
	// game number
	private int roundCount = 1;
	// message panel to show menus and final message
	private MessagePanel messagePanel;
	// difficulty of the game
	private int difficulty;
	private final byte[] soundBounce = { 2, 74, 58, 64, 4, 0, 13, 28, -59,
			-111, -126, 72, -64, 0 };
	private final byte[] soundMissLeft = { 2, 74, 58, -128, 64, 65, 51, 13,
			-88, -110, -80, 35, 4, 26, -127, 104, -128, 0 };
	private final byte[] soundMissRight = { 2, 74, 58, 64, 4, 0, 13, 28, -59,
			17, -127, 56, 21, -128, 0 };
	private final byte[] soundGameWon = { 2, 74, 58, 64, 4, 0, 35, 28, -60,
			17, -95, 106, 26, -94, 72, -48, -75, 13, 80, -115, 11, 80, -43, 20,
			70, 5, -96, 106, 0, 0 };
	private final byte[] soundGameLost = { 2, 74, 58, 64, 4, 0, 35, 28, -59,
			26, -95, 106, 17, -94, 77, 80, -75, 8, -48, -43, 11, 80, -115, 16,
			106, 5, -96, 70, 0, 0 };
	// sound object
	private Sound sound;

	/**
	 * activeBall must be set before resetPositions runs, because it reads activeBall's position.
	 */
	public PilliardCanvas(PilliardMIDlet midlet) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		// initialize world uints to 256 unit per pixel for easy conversion from screen to world
		// give proper height to player area, use rest of area to display game status
		this.midlet =  midlet;
		canvasWidth = getWidth();
		// One font line under the play area is kept for the score row, which paint draws at
		// playHeight + fontHeight.
		playHeight = getHeight() - fontHeight;
		// convert dimensions into world points
		worldWidth = canvasWidth << 8;
		// 256 world units per pixel, e.g. a 176 px canvas gives worldWidth 45056.
		worldHeight = playHeight << 8;
		// fixed length of bats
		batLength = 5632;
		// position and create bats on both side
		int defaultYPos = worldHeight - batLength >> 1;
		// batLength 5632 is 22 px. With playHeight 192, worldHeight is 49152 and the bats start at
		// (49152 - 5632) >> 1 = 21760, i.e. 85 px. The left bat is 1 px in; the right bat is 8 px
		// from the right edge.
		leftBat = new Bat(256, defaultYPos, 512, batLength);
		rightBat = new Bat(worldWidth - 2048, defaultYPos, 512, batLength);
		// use an own image buffer only if double buffering is not supported
		if (!isDoubleBuffered())
			backBuffer = Image.createImage(canvasWidth, getHeight());
		// find center of the screen, it could be center of pocket or position of ball
		centerY = worldHeight >> 1;
		centerX = worldWidth >> 1;
		// offset of the other balls from the center line
		halfGap = playHeight << 6;
		// set radius of the ball
		ballRadius = 10;
		// 10 << 8 = 2560 world units. The pocket gets half of this.
		int ballSize = ballRadius << 8;
		// create and position the center pocket
		pocket = new Pocket(centerX, centerY - halfGap, ballSize >> 1);
		// create table at 0,0
		tableBounds = new Table(0, 0, worldHeight, worldWidth);
		// create 3 balls, cue ball near the left bat, the other two above and below the center
		cueBall = new Ball((ballSize >> 1) + 2048, centerY, ballSize);
		// The top ball starts on the pocket position.
		ballTop = new Ball(centerX, centerY - halfGap, ballSize);
		ballBottom = new Ball(centerX, centerY + halfGap, ballSize);
		// the cue ball waits to be shot
		readyToShoot = true;
		//player is the left hand bat by default
		playerTurn = true;
		// it becomes activeball to control orientation of line
		activeBall = cueBall;
		// do initial alignment of bats and balls
		resetPositions();
		// load all images
		loadImages();
		// get instance of random number generator
		this.random = new RandomSource();
		// command back to the menu
		menuCommand = new Command(StringTable.strings[8], Command.BACK, 1);
		setCommandListener(this);
		addCommand(menuCommand);
		//load sound engine
		sound = new Sound(soundBounce, Sound.FORMAT_TONE);
	}

	
	/**
	 * messagePanel and midlet.menu are dereferenced here, so setMessagePanel must be called before
	 * the canvas can be hidden. The game pauses only when hidden by something other than those two
	 * and not already paused.
	 */
	public final void hideNotify() {
		if ((!midlet.isPaused()) && (!isShown())&& (!messagePanel.isShown()) && (!midlet.menu.isShown())) {
			midlet.pauseGame();	
			midlet.showCanvas(this);
		}
	}

	public final void showNotify() {
		if (midlet.isPaused())
			midlet.resumeGame();
	}


	public void setMessagePanel(MessagePanel messagePanel) {
		this.messagePanel = messagePanel;
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

	/**
	 * set initial alignment of aim and turn
	 */
	public void resetPositions() {
		// default x of the aim point
		aimPoint.x = aimOffsetX;
		// center line between two pockets
		aimPoint.y = worldHeight >> 1;
		// aim velocity points from the aim point to the active ball
		aimVelocity.dx = activeBall.x - aimPoint.x;
		aimVelocity.dy = activeBall.y - aimPoint.y;
		// aim angle starts moving down
		angleRising = false;
		//left player first
		playerTurn = true;
		// aim angle of half a turn
		aimAngle = angleHalf;
	}

	/**
	 * load all images for table and balls
	 */
	public void loadImages() {
		try {
			rightBatImage = Image.createImage("/bat02.png");
			leftBatImage = Image.createImage("/bat01.png");
			ballImage1 = Image.createImage("/ball1.png");
			ballImage2 = Image.createImage("/ball2.png");
			ballImage3 = Image.createImage("/ball3.png");
			wallImage = Image.createImage("/wall.png");
			arrowLeftImage = Image.createImage("/arrow_left.png");
			arrowRightImage = Image.createImage("/arrow_right.png");
			backgroundImage = Image.createImage("/background.png");
		} catch (Exception ex) {
		}
	}

	public void paint(Graphics g) {
		/*
		 * if double buffer is not supported draw into the image buffer,
		 * otherwise draw directly on screen
		 */
		Graphics screenGraphics = g;
		// With an own buffer every draw goes into it, and it is copied to the screen at the end.
		if (backBuffer != null)
			g = backBuffer.getGraphics();
		// set back ground to white
		g.setColor(0xffffff);
		// playHeight + fontHeight equals the canvas height.
		g.fillRect(0, 0, canvasWidth, playHeight + fontHeight);
		g.setColor(0x000000);
		g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		// draw walls
		g.drawImage(wallImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		// The bottom wall image is drawn 3 px above the end of the play area.
		g.drawImage(wallImage, 0, playHeight - 3, Graphics.LEFT | Graphics.TOP);
		// while a miss is shown the missed ball is hidden
		if (roundState == stateIdle || cueBall != activeBall)
			g.drawImage(ballImage1, cueBall.x - cueBall.radius >> 8, cueBall.y
					- cueBall.radius >> 8, Graphics.LEFT | Graphics.TOP);
		if (roundState == stateIdle || ballTop != activeBall)
			g.drawImage(ballImage2, ballTop.x - ballTop.radius >> 8, ballTop.y
					- ballTop.radius >> 8, Graphics.LEFT | Graphics.TOP);
		if (roundState == stateIdle || ballBottom != activeBall)
			g.drawImage(ballImage3, ballBottom.x - ballBottom.radius >> 8,
					ballBottom.y - ballBottom.radius >> 8, Graphics.LEFT
							| Graphics.TOP);
		// draw left side bat and right side bat
		g.drawImage(leftBatImage, leftBat.x >> 8, leftBat.y >> 8, Graphics.LEFT
				| Graphics.TOP);
		g.drawImage(rightBatImage, rightBat.x >> 8, rightBat.y >> 8,
				Graphics.LEFT | Graphics.TOP);
		// draw the aim line only while the ball waits to be shot
		if (readyToShoot && activeBall != null) {
			g.setColor(0x000000);
			g.drawLine(activeBall.x >> 8, activeBall.y >> 8, aimPoint.x >> 8,
					aimPoint.y >> 8);
		}
		// select the font for score display and print both scores
		g.setFont(font);
		g.setColor(0x000000);
		g.drawString(StringTable.strings[11] + leftBat.score, 0, playHeight
				+ fontHeight, Graphics.LEFT | Graphics.BOTTOM);

		// anchored at bottom as it is bottom of the screen
		String s = StringTable.strings[12] + rightBat.score;
		// Subtracting the string width with a LEFT anchor right-aligns the score.
		g.drawString(s, canvasWidth - font.stringWidth(s), playHeight
				+ fontHeight, Graphics.LEFT | Graphics.BOTTOM);
		// if game is not idle then blink the arrow to animate it
		if (roundState != stateIdle) {
			// clip the area of arrow
			g.setClip(arrowX, arrowY, arrowWidth, arrowHeight);
			// draw the current frame of the arrow image inside the clip
			g.drawImage(arrowImage, arrowX - arrowWidth * blinkFrame, arrowY,
					Graphics.LEFT | Graphics.TOP);
		}
		// if double buffering is not supported flip the screen now
		if (g != screenGraphics)
			screenGraphics.drawImage(backBuffer, 0, 0, 0);
	}

	/**
	 * places balls and bats for the next game, turns alternate between players
	 */
	public void startRound() {
		// The side is chosen by the parity of roundCount before it is incremented, so successive
		// calls alternate.
		readyToShoot = true;
		// center the ball vertically
		cueBall.y = centerY;
		// on even rounds the left hand player starts
		if (roundCount % 2 == 0) {
			// 2048 is 8 px, and ballRadius << 7 = 1280 equals ballSize >> 1 in the constructor, so
			// this matches the starting cue ball x.
			playerTurn = true;
			// ball near the left bat
			cueBall.x = 2048 + (ballRadius << 7);
			// aim angle of half a turn
			aimAngle = angleHalf;
			// position end of cuestick
			aimPoint.x = aimOffsetX;
			// position cuestick at a quarter of the table height
			aimPoint.y = centerY >> 1;
		} else {
			// aim point is at right side of the screen
			playerTurn = false;
			// ball near the right bat
			cueBall.x = worldWidth - (sideMargin << 8) - (ballRadius << 7);
			// The computer's aim point starts 20 px from the right edge.
			aimPoint.x = worldWidth - aimOffsetX;
			// position cuestick at a quarter of the table height
			aimPoint.y = centerY >> 1;
			aimAngle = angleMin;
			
		}
		// other balls ar in same position
		// pocket ball are above and below center line at equal distance
		ballTop.x = centerX;
		ballTop.y = centerY - halfGap;
		ballBottom.x = centerX;
		ballBottom.y = centerY + halfGap;
		roundCount++;//increment round counter
		ballBottom.velocity.dy = ballBottom.velocity.dx = ballTop.velocity.dy = ballTop.velocity.dx = cueBall.velocity.dy = cueBall.velocity.dx = 0;
		//cue ball is first to shoot
		activeBall = cueBall;
		//set aim Velocity
		aimVelocity.dx = activeBall.x - aimPoint.x;
		aimVelocity.dy = activeBall.y - aimPoint.y;
		// change state to idle to track various animations
		roundState = stateIdle;
		// - binds before >>, so this is (worldHeight - batLength) / 2, centring both bats.
		rightBat.y = leftBat.y = worldHeight - batLength >> 1;
		// reset both bats
		leftBat.reset();
		rightBat.reset();
	}

	/**
	 * resets scores, cue ball and aim for a new game
	 */
	public void resetGame() {
		// Only scores, cue ball, aim and round counter are reset. With roundCount 0 the next
		// startRound gives the left player the first shot.
		leftBat.resetScore();
		rightBat.resetScore();
		cueBall.x = 2048 + (ballRadius << 7);
		cueBall.y = worldHeight  >> 1;
		playerTurn = true;
		aimAngle = angleHalf;
		aimPoint.x = aimOffsetX;
		aimPoint.y= worldHeight  >> 1;
		//reset round
		roundCount = 0;
		roundState = stateIdle;
	}

	/**
	 * moves the balls for one frame, handling each collision in time order
	 */
	public void updatePhysics() {
		// time left in this frame, 256 is a whole frame
		int timeLeft = 256;
		// time until the nearest collision of a ball with the table
		int tableTime = 256;
		// time until the nearest collision between two balls
		int ballTime = 256;
		Ball next, first, other;
		int time, delta;
		// do all collision one before another
		do {
			next = first = other = null;
			// nearest collision of a ball with the table
			time = cueBall.timeToTable(tableBounds);
			if (time < tableTime && time < timeLeft) {
				tableTime = time;
				next = cueBall;
			}
			time = ballTop.timeToTable(tableBounds);
			if (time < tableTime && time < timeLeft) {
				tableTime = time;
				next = ballTop;
			}
			time = ballBottom.timeToTable(tableBounds);
			if (time < tableTime && time < timeLeft) {
				tableTime = time;
				next = ballBottom;
			}

			// nearest collision between two balls, small negative times count as touching
			delta = cueBall.timeToBall(ballTop);
			// A contact time between -50 and 0 is flipped positive so slightly overlapping balls
			// are still resolved, e.g. -20 becomes 20. Any time at -50 or below fails the >= 0
			// test and is ignored.
			if ((delta > -50) && (delta < 0))
				delta = -delta;
			if (delta < ballTime && (delta >=0)
					&& delta < timeLeft) {
				ballTime = delta;
				first = cueBall;
				other = ballTop;
			}
			delta = cueBall.timeToBall(ballBottom);
			if ((delta > -50) && (delta < 0))
				delta = -delta;
			if (delta < ballTime && (delta >= 0)
					&& delta < timeLeft) {
				ballTime = delta;
				first = cueBall;
				other = ballBottom;
			}
			delta = ballTop.timeToBall(ballBottom);
			if ((delta > -50) && (delta < 0))
				delta = -delta;
			if (delta < ballTime && (delta >= 0)
					&& delta < timeLeft) {
				ballTime = delta;
				first = ballTop;
				other = ballBottom;
			}
			
			// the first event in what is left of the frame
			int nearest = ballTime >= timeLeft ? timeLeft : ballTime;
			// step is the earliest of the wall hit, the ball contact and the end of the frame, in
			// 1/256 of a frame. Every ball advances by exactly this much before the event is
			// handled, so positions stay consistent. A wall hit wins a tie with a ball contact
			// because it is tested first, with <=.
			int step = nearest >= tableTime ? tableTime : nearest;
			
			// move every moving ball up to that event
			if (cueBall.velocity.dx != 0 || cueBall.velocity.dy != 0) {// if any velocity
				// Movement scales with the step: with dx 1000 and step 64, the ball moves 1000 *
				// 64 >> 8 = 250 world units.
				cueBall.x = cueBall.x + (cueBall.velocity.dx * step >> 8);
				cueBall.y = cueBall.y + (cueBall.velocity.dy * step >> 8);
			}
			if (ballTop.velocity.dx != 0 || ballTop.velocity.dy != 0) {
				ballTop.x = ballTop.x + (ballTop.velocity.dx * step >> 8);
				ballTop.y = ballTop.y + (ballTop.velocity.dy * step >> 8);
			}
			if (ballBottom.velocity.dx != 0 || ballBottom.velocity.dy != 0) {
				ballBottom.x = ballBottom.x + (ballBottom.velocity.dx * step >> 8);
				ballBottom.y = ballBottom.y + (ballBottom.velocity.dy * step >> 8);
			}
			// a wall collision comes first
			if (tableTime <= nearest && next != null) {
				//set initially to false, will set to true if a bat missed
				boolean scored = false;
				
				// which side of the table was hit
				switch (next.kind) {
				case 1:
				case 2:
					// top or bottom wall
					if(midlet.soundEnabled){
						// A single Sound object is reused for every effect: stop what is playing,
						// load the new tone data, then play it once.
						sound.stop();
						sound.init(soundBounce,Sound.FORMAT_TONE);
						sound.play(1);
					}
					// reverse Y direction
					next.velocity.dy = -next.velocity.dy;
					break;
				// Left side: a miss needs the whole ball outside the bat's span from y to y +
				// length. Any overlap, even at a bat end, bounces the ball back.
				case 3:
					// left side
					if ((next.y - next.radius > leftBat.y +leftBat.length) ||(next.y + next.radius < leftBat.y)) {
						// ball passed above or below the left bat, point for right bat
						scored = true;
						arrowImage = arrowLeftImage;
						arrowX = 12;
						rightBat.scorePoint();
						roundState = stateLeftScored;
						if (midlet.soundEnabled){
							// The game ends at 5 points, so the deciding point plays the game-lost
							// tune instead of the miss tune.
							if (rightBat.score >= 5){
								sound.stop();
								sound.init(soundGameLost,Sound.FORMAT_TONE);
								sound.play(1);
							}
							else 
							{
								sound.stop();
								// load and play miss sound
								sound.init(soundMissLeft,Sound.FORMAT_TONE);
								sound.play(1);
							}
						}
					}
					else 	{
						// if bat hits the ball
						next.velocity.dx = -next.velocity.dx;
						if (midlet.soundEnabled){
							// load and play collision sound
							sound.stop();
							sound.init(soundBounce,Sound.FORMAT_TONE);
							sound.play(1);
						}
					}
					break;
				// Right side, same rule as the left. A miss here gives the point to the left bat.
				case 4:
					// right side
					if ((next.y - next.radius > rightBat.y +rightBat.length) ||(next.y + next.radius < rightBat.y)) {
						// ball passed above or below the right bat, point for left bat
						scored = true;
						arrowImage = arrowRightImage;
						arrowX = getWidth() - 12 - arrowWidth;
						leftBat.scorePoint();
						roundState = stateRightScored;
						if (midlet.soundEnabled){
							// A fifth left point plays the game-won tune instead of the miss tune.
							if (leftBat.score >= 5){
								sound.stop();
								sound.init(soundGameWon,Sound.FORMAT_TONE);
								sound.play(1);
							}
							else
							{
								sound.stop();
								sound.init(soundMissRight,Sound.FORMAT_TONE);
								sound.play(1);
							}
						}
					}
					else 	{
						// reverse X velocity
						next.velocity.dx = -next.velocity.dx;
						// if bat hits the ball
						if (midlet.soundEnabled){
							// load and play collision sound
							sound.stop();
							sound.init(soundBounce,Sound.FORMAT_TONE);
							sound.play(1);
						}
					}
					break;
				default:
					break;
				}
				// a bat missed, stop all balls and show the arrow
				if (scored){
					// the missed ball is placed again for the next round
					activeBall = next;
					//set y position of marker
					arrowY = (next.y >> 8) - (arrowHeight >> 1);
					// All balls stop at a miss. The break below leaves the frame loop, dropping
					// the rest of the frame's time.
					cueBall.velocity.dx = ballTop.velocity.dx = ballBottom.velocity.dx = 0;
					cueBall.velocity.dy = ballTop.velocity.dy = ballBottom.velocity.dy = 0;
					// One timestamp starts both the round delay and the blink timer checked in
					// run().
					lastBlinkTime = roundStartTime = System.currentTimeMillis();
					break;
				}

			}

			else if (ballTime <= timeLeft && first != null) {
				first.collideWith(other);
				//play collision sound
				if (midlet.soundEnabled){
				sound.stop();
				sound.init(soundBounce,Sound.FORMAT_TONE);
				sound.play(1);
				}
			}
			// what is left of the frame after this step
			timeLeft -= step;
			// The next pass measures every event time against the remaining part of the frame
			// only.
			ballTime = timeLeft;
			tableTime = timeLeft;
		} while (timeLeft > 0);

	
	
		// while the balls roll the computer bat follows the ball
		if (!readyToShoot) {
			// y stays -1 when no ball moves right. Both tests below reject -1, so the computer bat
			// stays put, as it does after a miss.
			int y = -1;
			
			/* follow the rightmost ball moving towards the computer bat */
			if (cueBall.velocity.dx > 0 && (cueBall.x >= ballTop.x || ballTop.velocity.dx <= 0) && (cueBall.x >= ballBottom.x || ballBottom.velocity.dx <= 0))
				y = cueBall.y;
			else if (ballTop.velocity.dx > 0 && (ballTop.x >= cueBall.x || cueBall.velocity.dx <= 0) && (ballTop.x >= ballBottom.x || ballBottom.velocity.dx <= 0))
				y = ballTop.y;
			else if (ballBottom.velocity.dx > 0 && (ballBottom.x >= cueBall.x || cueBall.velocity.dx <= 0) && (ballBottom.x >= ballTop.x || ballTop.velocity.dx <= 0))
				y = ballBottom.y;
			
			// The bat's top edge chases the ball's centre. It moves down only while y <=
			// worldHeight - 1536 - batLength, so with batSpeed 1536 its lower edge can reach
			// worldHeight exactly. It moves up only while y >= 768 (3 px).
			if(y>rightBat.y &&rightBat.y<=worldHeight-1536-batLength)
				rightBat.y += batSpeed ;
			else
				if(y>=0 && y<rightBat.y &&rightBat.y>=768 )
					rightBat.y -= batSpeed  ;
			
		} 
	}

	/**
	 * moves the two balls other than the given one apart if they overlap
	 * and back to the center if they are near a side
	 */
	private final void clampBall(Ball first) {
		// Called after a miss with the missed ball, which run() places itself, so only the other
		// two are moved here.
		Ball other,other1;
		if(first==cueBall){
			other = ballTop;
			other1 = ballBottom;
		}
		else if (first==ballTop){
			other = cueBall;
			other1 = ballBottom;
		}
		else 
		{
			other = cueBall;
			other1 = ballTop;
		
		}
		// If the two overlap, the one further right is pushed a diameter further right.
		if (other.distanceTo(other1) <= other.diameter) {
			// push the one further right away
			if (other.x > other1.x)
				other.x += other.diameter;
			else
				other1.x += other1.diameter;
		}
		

		// + binds tighter than <<, so the limit is (10 + 12) << 8 = 5632 from the left. On a 176
		// px canvas the right limit is (176 - 22) << 8 = 39424.
		if ((other.x < ballRadius +edgeMargin << 8 )|| (other.x > canvasWidth - ballRadius-edgeMargin <<8)) {
			other.x = centerX;
			// take the pocket position the other ball does not hold
			if (pocket.distanceTo(other1) >= ballRadius << 8)
				other.y = centerY - halfGap;
			else other.y = centerY + halfGap;
				
		}
		
		// This runs after the first ball has moved. If that ball just took the top spot, which is
		// the pocket, its pocket distance is 0, so this ball takes the bottom spot.
		if ((other1.x < ballRadius+edgeMargin << 8) || (other1.x > canvasWidth - ballRadius-edgeMargin << 8)) {
			other1.x = centerX;
			// take the pocket position the other ball does not hold
			if (pocket.distanceTo(other) >= ballRadius << 8)
				other1.y = centerY - halfGap;
			else other1.y = centerY + halfGap;
		}
		
	
	}

	// set difficulty level of game, it sets the speed of the computer bat
	public final void setDifficulty(int difficulty) {
		// Values other than 1 and 2 keep the current speed. The default 1536 matches level 2.
		this.difficulty = difficulty;
		if (difficulty== 1)
			batSpeed = 1024;
		else if(difficulty == 2)
		batSpeed = 1536;
	}



	/**
	 * Order: stop the loop, fill the panel, update ScoreBoard counts, prepare the next round, then
	 * show the panel.
	 */
	private final void showResult() {
		// stop the game execution
		stopGame();
		//clear message panel of all previous contents
		messagePanel.clear();
		messagePanel.addLine(StringTable.strings[13],0,
				Graphics.HCENTER,0,0);

		Image image = null;
		// score board slot counting wins at this difficulty
		int winsIndex;
		// update score board
		if (difficulty == 1) {
			// increment plays
			ScoreBoard.counts[ScoreBoard.easyPlays] += 1;
			// winsIndex holds the ScoreBoard index for wins at this difficulty. It is
			// incremented only when the left bat wins.
			winsIndex = ScoreBoard.easyWins;
		} else {
			// increment plays
			ScoreBoard.counts[ScoreBoard.hardPlays] += 1;
			winsIndex = ScoreBoard.hardWins;
		}

		// difficulty 1 is counted as easy; any other value is counted as hard.
		if (leftBat.score == 5) {
			// increment left hand player wins
			leftBat.wins++;
			ScoreBoard.counts[winsIndex] += 1;

			try {
				image = Image.createImage("/win.png");
				messagePanel.setImage(image,0,Graphics.HCENTER);
			} catch (Exception e) {
			}
			messagePanel.addLine(
					"\n"+StringTable.strings[14]+"\n",0,Graphics.HCENTER, 0,0);

		} else {
			// increment right hand player wins
			rightBat.wins++;
			try {
				image = Image.createImage("/lose.png");
				messagePanel.setImage(image,0,Graphics.HCENTER);
			} catch (Exception e) {
			}
			messagePanel.addLine(
					"\n"+StringTable.strings[15]+"\n",0,Graphics.HCENTER, 0,0);

		}
		// set wins labels in Message panel
		messagePanel.addLine("\n"+StringTable.strings[16]+ leftBat.wins+"\n",0,Graphics.HCENTER, 0, 0);
		messagePanel.addLine(StringTable.strings[12] +rightBat.wins,0,Graphics.HCENTER, 0,0);
		// prepare the next round
		startRound();
		// show message panel
		midlet.showMessagePanel(messagePanel);
	}

	/**
	 * Acts at once; run() repeats the same action each pass until a key is released.
	 */
	protected void keyPressed(int key) {
		handleAction(getGameAction(key));
	}

	/**
	 * Any release stops the repeat. FIRE never sets lastKeyAction, so it is never repeated.
	 */
	protected void keyReleased(int key) {
		lastKeyAction = -1;
	}

	/**
	 * Synchronized because both keyPressed and the game loop's key repeat call it, and both it and
	 * animateAim change activeBall and aimPoint.
	 */
	private final synchronized void handleAction(int action) {
		// handles game actions sent by keyPressed and the game loop
		switch (action) {
		// move the left bat up
		case Canvas.UP:
		// RIGHT also moves the bat up, and LEFT below also moves it down.
		case Canvas.RIGHT: {
			// set last action to prolong continuous keypress
			lastKeyAction = action;
			// keep upper limit of bats
			if (leftBat.y >= (8 << 8)) {
				// Steps are 7 px. Moving only while the top is at least 8 px keeps it at least 1
				// px from the top.
				leftBat.y -= 7 << 8;
				// the ball waiting for the left player moves with the bat
				if (activeBall != null && playerTurn) {
					// Only a waiting ball on the player's turn follows the bat; while balls roll,
					// activeBall is null.
					activeBall.y -= 7 << 8;
					aimPoint.y -= 7 << 8;
				}
			}

		}
			break;
		// move the left bat down
		case Canvas.LEFT:
		case Canvas.DOWN: {
			// set last action to prolong continuous keypress
			lastKeyAction = action;
			// keep lower limit
			if (leftBat.y + leftBat.length <= worldHeight - (8 << 8)) {
				// The test before this keeps the bat's lower edge at least 1 px above worldHeight
				// after the step.
				leftBat.y += 7 << 8;
				// the ball waiting for the left player moves with the bat
				if (activeBall != null && playerTurn) {
					aimPoint.y += 7 << 8;
					activeBall.y += 7 << 8;
				}
			}

		}
			break;
		// shoot the ball
		case Canvas.FIRE:
			// only the left player's waiting ball can be shot
			if (activeBall != null && playerTurn && readyToShoot) {
				// Clearing readyToShoot makes the game loop run updatePhysics instead of
				// animateAim.
				readyToShoot = false;
				// avoid a purely horizontal shot
				if (aimVelocity.dy == 0)
					aimVelocity.dy += 128;
				// create copy of aim velocity vector
				Velocity aim = aimVelocity.copy();
				// scale it and shoot the ball away from the aim point
				aim.scale(2500);
				// The shot takes the opposite sign of aimVelocity, with the length the computer
				// uses.
				activeBall.velocity.dx = -aim.dx;
				// dx is raised to at least 10, so the left player's shot always has a rightward
				// part.
				if(activeBall.velocity.dx<10)
					activeBall.velocity.dx = 10;
				activeBall.velocity.dy = -aim.dy;
				// ball is in motion set active ball to null, no ball can be moved
				activeBall = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The loop flag is cleared before the midlet shows its menu.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == menuCommand) {
			stopGame();
			midlet.showMenu();
		}
	}

	private synchronized void animateAim() {
		// return if no aimball is there
		if (activeBall == null)
			return;

		// Worked range: from 804 with step 71 and spread 120, the angle runs 804, 733, 662, 591,
		// 520, turns back, rises to 1088 and turns again. It stays within 520..1088 around half a
		// turn, so no wrap is needed here.
		if (playerTurn) {
			// swing between a quarter and three quarters of a turn
			if (angleRising) {
				if (aimAngle + angleSpread >= angleThreeQuarter) {
					aimAngle -= angleStep;
					angleRising = false;
				} else
					aimAngle += angleStep;
			} else {
				if (aimAngle - angleSpread <= angleQuarter) {
					aimAngle += angleStep;
					angleRising = true;
				} else
					aimAngle -= angleStep;
			}
		} else {
			// swing through the other half of the turn, around zero
			if (angleRising) {
				// Worked range: starting at 0 and falling, the angle wraps to 1537 and falls to
				// 1324, then rises through 1608 back to 0 and on to 284. It swings around zero.
				if (aimAngle < angleThreeQuarter && aimAngle + angleSpread > angleQuarter) {
					angleRising = false;
					aimAngle -= angleStep;
				}
				else {
					aimAngle += angleStep;
				}
			} else {
				if (aimAngle > angleQuarter && aimAngle - angleSpread < angleThreeQuarter) {
					aimAngle += angleStep;
					angleRising = true;
				}
				else {
					aimAngle -= angleStep;
				}
			}
			// keep the angle inside one turn
			if (aimAngle >= angleFull)
				aimAngle -= angleFull;
			// An angle of 0 becomes 1608, which is the same direction; the sine index below is
			// still 0.
			if (aimAngle <= 0)
				aimAngle += angleFull;
		}
		// One turn is 1608 units, about 256 per radian. Shifting by 6 steps the table 64 units per
		// entry, and with angles folded into 0..804 only entries 0..12 are read. Above half a turn
		// sin a = -sin(full - a), e.g. 1206 reads -sineTable[6] = -255.
		int dy = 0, dx = 0;
		// sine of the angle, the table holds the first half turn
		if (aimAngle > angleHalf)
			dy = -sineTable[(angleFull - aimAngle) >> 6];
		else
			dy = sineTable[(aimAngle) >> 6];
		// cosine is the sine a quarter turn ahead
		int cosineAngle = aimAngle + angleQuarter;
		// The cosine angle is aimAngle plus a quarter turn, wrapped into one turn, e.g. 1500 + 402
		// - 1608 = 294.
		if (cosineAngle >= angleFull)
			cosineAngle -= angleFull;
		if (cosineAngle > angleHalf)
			dx = -sineTable[(angleFull - cosineAngle) >> 6];
		else
			dx = sineTable[(cosineAngle) >> 6];

		// aim vector of fixed length along the angle
		aimVelocity.dx = aimSpeed * dx >> 8;
		// Table values are at most 255, so each aim component is at most 3072 * 255 >> 8 = 3060
		// world units, about 12 px.
		aimVelocity.dy = aimSpeed * dy >> 8;
		// aimPoint is kept at activeBall minus aimVelocity, the same relation resetPositions,
		// startRound and run() set up.
		aimPoint.x = activeBall.x - aimVelocity.dx;
		aimPoint.y = activeBall.y - aimVelocity.dy;
		// computer decides whether to shoot
		if (!playerTurn){
			// The computer fires only on its own turn, at whatever angle the swing has reached
			// this frame.
			maybeLaunch();
		}
	}

	/**
	 * computer shoots its ball at a random moment
	 */
	private final void maybeLaunch() {
		// A shot is fired only on frames where random.next(3) returns 1; otherwise the aim keeps
		// swinging.
		if (random.next(3) == 1) {
			// avoid a purely horizontal shot
			if (aimVelocity.dy == 0)
				aimVelocity.dy += 128;
			Velocity v = aimVelocity.copy();
			// scale it and shoot the ball away from the aim point
			v.scale(2500);
			activeBall.velocity.dx = -v.dx;
			// dx is lowered to at most -10, so the computer's shot always has a leftward part.
			if (activeBall.velocity.dx > -10)
				activeBall.velocity.dx = -10;

			activeBall.velocity.dy = -v.dy;
			activeBall = null;
			readyToShoot = false;
		}
	}

	private Thread gameThread;

	// if true appication is running
	private boolean running = false;
	/**
	 * A new thread is made only if none is alive, so repeated calls do not start a second loop.
	 */
	public void startThread() {
		// a loop that was asked to stop but has not ended yet goes on
		running = true;
		if (gameThread == null || (!gameThread.isAlive())) {
			// launch the canvas drawing in another thread
			gameThread = new Thread(this);
			// Priority 2 is below Thread.NORM_PRIORITY, which is 5.
			gameThread.setPriority(2);
			gameThread.start();
		}
	}

	/**
	 * Only the flag is cleared; the loop ends after its current pass.
	 */
	public void stopGame() {
		// let the game loop end
		running = false;
		if (midlet.soundEnabled){
			sound.stop();
			}		
	}

	public void run() {
		// Engine of the application,it runs
		// in a separate thread and continuously
		// repaint the screen
		while (running) {
			// a miss is being shown
			if (roundState != stateIdle) {
				long currentTime = System.currentTimeMillis();
				// after the delay prepare the next round
				if (currentTime >= roundStartTime + roundDelay) {

					//if won quit
					if (rightBat.score >= 5 || leftBat.score >= 5) {
						// showResult clears running and prepares the next round. The break ends
						// the thread before this pass repaints.
						showResult();
						break;
					}
					// keep the other balls clear of each other and the sides
					clampBall(activeBall);
					// The side that missed shoots next: a left miss puts the ball at the left at
					// half a turn for the player, a right miss at the right with angle 0 for the
					// computer.
					if (roundState == stateLeftScored) {
						// ball will be down on side of left player
						activeBall.x = 2048 + (ballRadius << 7);
						// vertical centered the ball
						activeBall.y = worldHeight >> 1;
						aimPoint.x = aimOffsetX;
						aimPoint.y = worldHeight >> 1;

						aimAngle = angleHalf;
						playerTurn = true;

					} else {
						// ball will be down on side of right player
						aimAngle = angleMin;
						// The ball sits 6 px plus half the radius in from the right edge.
						activeBall.x = worldWidth - (sideMargin << 8) - (ballRadius << 7);
						// vertical centered the ball
						activeBall.y = worldHeight >> 1;
						aimPoint.x = worldWidth - aimOffsetX;
						aimPoint.y = worldHeight >> 1;
						playerTurn = false;
					}
					// put bats to centre
					leftBat.y = rightBat.y = worldHeight - batLength >> 1;

					// reset the aim velocity
					aimVelocity.dx = activeBall.x - aimPoint.x;
					aimVelocity.dy = activeBall.y - aimPoint.y;
					readyToShoot = true;
					roundState = stateIdle;
				} else {
					// check if blinking interval has elapsed
					if (currentTime >= lastBlinkTime + blinkInterval) {
						// The 50 ms interval is shorter than the 100 ms sleep, so the frame flips
						// on every pass. paint shifts arrowImage left by arrowWidth * blinkFrame
						// inside a clip one frame wide, e.g. frame 1 is drawn at arrowX - 27.
						lastBlinkTime = currentTime;
						// switch to the other arrow frame
						blinkFrame = blinkFrame == 0 ? 1 : 0;
					}
				}
			}
			// is in active state
			else {
				// aim while the ball waits, otherwise move the balls
				if (readyToShoot) {
					animateAim();
				} else {
					updatePhysics();
				}
			}
			// update screen
			repaint();
			// keep last action alive for continuous keypress
			if (lastKeyAction != -1)
				handleAction(lastKeyAction);
			// pause between frames
			try {
				// A fixed pause per pass: each pass runs one whole physics frame, so ball speeds
				// are per pass, and a held key repeats once per pass.
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
	}

	// release references for garbage collection
	public void release() {
		// Call only once the loop has ended, because run(), paint and updatePhysics read these
		// fields.
		tableBounds = null;
		backBuffer = null;
		rightBat = null;
		leftBat = null;
		gameThread = null;
		midlet=null;
	}

	
}
