/*
 * Runs a five-day daily spin reward cycle whose state lives in shared preferences, keyed off a
 * "lasttime" cycle start in server seconds. getToday is the hub: it maps elapsed time onto days 1
 * to 5, advances the stored day only when the previous day's reward is marked "done", and
 * otherwise restarts the cycle at day 1 through ResetDailySpinPreferencesofReward. Reward helpers
 * read a JSON config of "dayN" objects holding coins, bucks, xps and virtualitem probabilities and
 * ranges, and draw random outcomes from them. Jackpot helpers resolve the "Jackpot" spinner
 * category through StoreManager to find the current item collection, and the remaining helpers
 * format countdown messages. Many methods call getToday, which can write preferences, so even a
 * read-only query may move or reset the cycle.
 */
package com.lordato.tapranch.util;

import android.content.Context;

import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreSpinnerCategory;
import com.lordato.tapranch.backend.model.store.StoreSpinnerItem;
import com.lordato.tapranch.backend.model.virtualitem.SpinnerItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItemCategory;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.global.DailySpinData;
import com.lordato.tapranch.global.KRanchObjectType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailySpinUtil {

    public static int getToday(Context context) {

        // "lasttime" holds the cycle start in server seconds and reads -1 when it was never
        // written.
        long firstLoginTime = SharedPreferenceManager.getLong(
                "lasttime", (long)-1);
        if (firstLoginTime > 0) {
            long servertime = getCurrentTime();
            if ((firstLoginTime + 432000L) < servertime) {
                SharedPreferenceManager.putLong(
                        "lasttime", getCurrentTime());
                SharedPreferenceManager.putInteger(
                        "isshown", 0);
                ResetDailySpinPreferencesofReward(context);
            }
        }

        int today = SharedPreferenceManager.getInteger(
                "Today", 1);
        int lastDay = SharedPreferenceManager.getInteger(
                "lastday", 1);


        if (firstLoginTime > (long) 0) {
            int calDay = calcualteTodaywithFirstLoginTime(firstLoginTime, context);
            if (calDay == today) {
                return today;
            } else if (calDay > today) { // a later day has begun since the stored one
                if (calDay - lastDay == 1) { // next day in a row: advance only if the previous day's reward was claimed
                    int missedDay = lastDay;
                    // Only the exact value "done" counts as claimed. A reset leaves "-1", and a
                    // missing key defaults to "-1".
                    String s = SharedPreferenceManager.getString(String.format("day%d", missedDay), "-1");
                    if (s.equals("done")) {
                        // For example, with calDay 3, lastDay 2 and day2 "done", both Today and
                        // lastday become 3.
                        today = lastDay + 1;
                        lastDay = today; // mark as played
                        SharedPreferenceManager.putInteger("lastday", lastDay);
                        SharedPreferenceManager.putInteger("Today", today);
                        SharedPreferenceManager.putBoolean("yup", false);
                    } else {
                        // The previous day went unclaimed, so the cycle restarts at the current
                        // server time. This path returns early, so "lastlocaltime" is not written.
                        SharedPreferenceManager.putLong("lasttime", GameState.sharedState().getServerTime());
                        SharedPreferenceManager.putLong("isshown", 0L);
                        SharedPreferenceManager.putInteger("lastday", 1);
                        SharedPreferenceManager.putInteger("Today", 1);
                        today = 1;
                        ResetDailySpinPreferencesofReward(context);
                        return today;
                    }

                } else {
                    // calDay jumped more than one day past lastDay, for example lastDay 2 and
                    // calDay 4, so a day was skipped and the cycle restarts.
                    SharedPreferenceManager.putLong("lasttime", GameState.sharedState().getServerTime());
                    SharedPreferenceManager.putLong("isshown", 0L);
                    SharedPreferenceManager.putInteger("lastday", 1);
                    SharedPreferenceManager.putInteger("Today", 1);
                    today = 1;
                    ResetDailySpinPreferencesofReward(context);
                }

            } else {
                // calDay fell below the stored day, as after the five-day wrap where calDay reads
                // 1, so the cycle restarts from now.
                SharedPreferenceManager.putLong("lasttime", getCurrentTime());
                SharedPreferenceManager.putInteger("lastday", 1);
                SharedPreferenceManager.putInteger("Today", 1);
                today = 1;
                ResetDailySpinPreferencesofReward(context);
            }
        } else {
            // No start time exists yet, so this first run opens the cycle at day 1 from now.
            SharedPreferenceManager.putInteger("lastday", 1);
            SharedPreferenceManager.putInteger("Today", 1);
            SharedPreferenceManager.putLong("lasttime", getCurrentTime());
            today = 1;
            ResetDailySpinPreferencesofReward(context);
        }

        // Reached after advancing or resetting, but not when calDay matches today or after the
        // unclaimed-day return above.
        SharedPreferenceManager.putLong("lastlocaltime", getCurrentTime());
        return today;
    }

    /**
     * Clears the claim markers of all five days and sets "lastavailedday" to 0, so
     * showDailySpinPopup sees a difference on its next check. It leaves "lasttime", "Today" and
     * "lastday" alone, so callers set those themselves.
     */
    public static void ResetDailySpinPreferencesofReward(Context context) {
        SharedPreferenceManager.putBoolean("yup", true);
        SharedPreferenceManager.putInteger("lastavailedday", 0);
        SharedPreferenceManager.putString(String.format("day%d", 1), "-1");
        SharedPreferenceManager.putString(String.format("day%d", 2), "-1");
        SharedPreferenceManager.putString(String.format("day%d", 3), "-1");
        SharedPreferenceManager.putString(String.format("day%d", 4), "-1");
        SharedPreferenceManager.putString(String.format("day%d", 5), "-1");

    }

    /**
     * Each day is an 86400-second window inclusive at its upper end. With a start of 1000 and a
     * server time of 101000, the elapsed 100000 lies past 86400 and within 172800, giving day 2.
     * Past the fifth window no branch fires, and 1 is returned.
     */
    private static int calcualteTodaywithFirstLoginTime(long firstLoginTime, Context cntx) {
        long day1Time = firstLoginTime + 86400L;
        long day2Time = firstLoginTime + 172800L;
        long day3Time = firstLoginTime + 259200L;
        long day4Time = firstLoginTime + 345600L;
        long day5Time = firstLoginTime + 432000L;

        long serverTime = getCurrentTime();
        int today = 1;
        if (serverTime <= day1Time) {
            today = 1;
        }
        if (serverTime > day1Time) {
            if (serverTime <= day2Time) {
                today = 2;
            } else if (serverTime > day2Time) {
                if (serverTime <= day3Time) {
                    today = 3;
                } else if (serverTime > day3Time) {
                    if (serverTime <= day4Time) {
                        today = 4;
                    } else if (serverTime > day4Time) {
                        if (serverTime <= day5Time) {
                            today = 5;
                        }

                    }
                }
            }
        }
        return today;
    }

    /**
     * Coins are always filled in, while bucks are added only when the bucks draw wins. getToday
     * runs again inside each helper it calls.
     */
    public static DailySpinData populateDailySpindata(JSONObject obj, Context cntx) {
        DailySpinData data = new DailySpinData();
        int coinsAmount = getRewardAmountNotforVirtualItem(obj, "coins", cntx);
        data.setCoinsAmount(coinsAmount);

        // checkProbabilityOfBucks seeds Random with the current second, so repeated calls within
        // one second give the same outcome.
        boolean isWin = checkProbabilityOfBucks(obj, getToday(cntx));

        if (isWin) {

            int buckAmount = getRewardAmountNotforVirtualItem(obj, "bucks", cntx);
            data.setBuckAmount(buckAmount);
        }
        return data;
    }

    /**
     * Coins always come from the day5 range, but the bucks win check and the bucks amount use the
     * current day.
     */
    public static DailySpinData populateDailySpindatafifthDay(JSONObject obj, Context cntx) {
        DailySpinData data = new DailySpinData();
        int coinsAmount = getRewardAmountNotforVirtualItem(obj, "coins", cntx, 5);
        data.setCoinsAmount(coinsAmount);

        boolean isWin = checkProbabilityOfBucks(obj, getToday(cntx));
        if (isWin) {
            int buckAmount = getRewardAmountNotforVirtualItem(obj, "bucks", cntx);
            data.setBuckAmount(buckAmount);
        }
        return data;
    }

    public static String getTodayRewardType(JSONObject obj, int day) {
        String s = "";
        try {
            String daystr = String.format("day%d", day);
            // Every "probility" is a fraction of 1. All four keys must be present under the day,
            // or the exception is caught and "" is returned.
            float coins_prob = Float.parseFloat(obj.getJSONObject(daystr)
                    .getJSONObject("coins")
                    .getString("probility"));
            float bucks_prob = Float.parseFloat(obj.getJSONObject(daystr)
                    .getJSONObject("bucks")
                    .getString("probility"));
            float xps_prob = Float.parseFloat(obj.getJSONObject(daystr)
                    .getJSONObject("xps")
                    .getString("probility"));
            float vi_prob = Float.parseFloat(obj.getJSONObject(daystr)
                    .getJSONObject("virtualitem")
                    .getString("probility"));
            coins_prob *= 100f;
            bucks_prob *= 100f;
            xps_prob *= 100f;
            vi_prob *= 100f;
            // The probabilities are turned into cumulative thresholds. For example, 0.5, 0.2, 0.2
            // and 0.1 become 50, 70, 90 and 100, so a draw of 63 picks "bucks".
            bucks_prob = coins_prob + bucks_prob;
            xps_prob = bucks_prob + xps_prob;
            vi_prob = xps_prob + vi_prob;
            // Seeding with whole seconds makes every call within the same second draw the same
            // value. checkProbabilityOfBucks, seeded the same way, draws that same first value.
            Random r = new Random(System.currentTimeMillis() / 1000);
            int rand = r.nextInt(100) + 1;
            if (rand <= coins_prob) {
                s = "coins";
            } else if (rand <= bucks_prob) {
                s = "bucks";
            } else if (rand <= xps_prob) {
                s = "xps";
            } else if (rand <= vi_prob) {
                s = "virtualitem";
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Entries in "list" must be keyed "vi1", "vi2", ... in array order, since entry i is looked up
     * as "vi" + (i + 1). Percentages are rounded: 0.125 becomes 13. Returns
     * "storeid_categoryid_virtualitmeid", or "" on null obj, any parse error, or a draw above the
     * summed percentages.
     */
    public static String getVirtualItemforReward(JSONObject obj, int day) {
        if (obj == null) {
            return "";
        }
        ArrayList<Integer> probs = new ArrayList<Integer>();
        ArrayList<String> vids = new ArrayList<String>();
        try {
            String daystr = String.format("day%d", day);
            // The candidates live under dayN, then virtualitem, then list.
            JSONArray vitemarray = obj.getJSONObject(daystr).getJSONObject("virtualitem").getJSONArray("list");
            int k = 1;
            for (int i = 0; i < vitemarray.length(); i++) {
                JSONObject vobj = vitemarray.getJSONObject(i);
                JSONObject obj1 = vobj.getJSONObject("vi" + k);
                String prob = obj1.getString("virtualitemprobility");
                String sID = obj1.getString("storeid");
                String cID = obj1.getString("categoryid");
                String vID = obj1.getString("virtualitmeid");
                vids.add(sID + "_" + cID + "_" + vID);
                int tmp = (int) Math.round(Double.parseDouble(prob) * 100);
                // probs keeps a running total. For example, vi1 at 0.3 and vi2 at 0.5 give 30 and
                // 80, so a draw of 55 returns vi2 and a draw of 85 returns "".
                if (i > 0) {
                    probs.add(tmp + probs.get(probs.size() - 1));
                } else {
                    probs.add(tmp);
                }
                k++;
            }

            // Seeded with milliseconds, unlike the second-based seeds used in getTodayRewardType
            // and checkProbabilityOfBucks.
            Random r = new Random(System.currentTimeMillis());
            int rand = r.nextInt(100) + 1;
            for (int index = 0; index < probs.size(); index++) {
                if (rand <= probs.get(index)) {
                    return vids.get(index);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getRewardAmountNotforVirtualItem(JSONObject obj, String type, Context cntx) {
        int amount = 0;
        // getToday runs before the null check, so preferences may be updated even when obj is
        // null.
        int today = getToday(cntx);

        String daystr = String.format("day%d", today);
        if (obj == null) {
            return amount;
        }
        String rangeValues[];
        try {
            String range = obj.getJSONObject(daystr)
                    .getJSONObject(type)
                    .getString("range");

            // A "range" without a dash yields a single element, so reading index 1 throws. The
            // exception is caught, and 0 is returned.
            rangeValues = getSplitedStringwithDelimeter(range, "-");
            if (rangeValues != null) {

                float lowRange = Float.parseFloat(rangeValues[0]);
                float highRange = Float.parseFloat(rangeValues[1]);
                if (lowRange == highRange) {
                    amount = (int) lowRange;
                } else {
                    // This gives a whole number from low to high inclusive. For "10-20",
                    // Math.random() times 11 plus 10 lies in [10, 21), which truncates to 10
                    // through 20.
                    amount = (int) (Math.random() * ((highRange - lowRange) + 1) + lowRange);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }

    public static int getRewardAmountNotforVirtualItem(JSONObject obj, String type, Context cntx, int day) {
        int amount = 0;

        // Always reads the day5 entry.
        String daystr = String.format("day%d", 5);
        if (obj == null) {
            return amount;
        }

        String rangeValues[];
        try {
            // If "range" has no dash, index 1 is missing and the caught exception leaves amount at
            // 0, the same as the other overload.
            String range = obj.getJSONObject(daystr)
                    .getJSONObject(type)
                    .getString("range");

            rangeValues = getSplitedStringwithDelimeter(range, "-");
            if (rangeValues != null) {

                float lowRange = Float.parseFloat(rangeValues[0]);
                float highRange = Float.parseFloat(rangeValues[1]);
                if (lowRange == highRange) {
                    amount = (int) lowRange;
                } else {
                    // Uses the same inclusive draw as the other overload, so "5-7" yields 5, 6 or
                    // 7.
                    amount = (int) (Math.random() * ((highRange - lowRange) + 1) + lowRange);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }

    private static long calcualteLastSpinTimewithFirstLoginTime(long firstLoginTime) {
        // Each window here ends 60 seconds before the matching window in
        // calcualteTodaywithFirstLoginTime, since 86340 is 86400 minus 60.
        long day1Time = firstLoginTime + 86340L;
        long day2Time = firstLoginTime + 172740L;
        long day3Time = firstLoginTime + 259140L;
        long day4Time = firstLoginTime + 345540L;
        long day5Time = firstLoginTime + 431940L;

        long serverTime = getCurrentTime();
        long today = 0;


        // Returns the end time of the window that holds the server time. With a start of 0 and a
        // server time of 100000, that is 172740. Past the fifth window it returns 0.
        if (serverTime <= day1Time) {
            today = day1Time;
        }
        if (serverTime > day1Time) {
            if (serverTime <= day2Time) {
                today = day2Time;
            } else if (serverTime > day2Time) {
                if (serverTime <= day3Time) {
                    today = day3Time;
                } else if (serverTime > day3Time) {
                    if (serverTime <= day4Time) {
                        today = day4Time;
                    } else if (serverTime > day4Time) {
                        if (serverTime <= day5Time) {
                            today = day5Time;
                        }

                    }
                }
            }
        }

        return today;
    }

    public static String[] getSplitedStringwithDelimeter(String range, String delimeter) {

        String[] rangeValues = null;

        if (range != null) {

            if (!range.equals("")) {

                // String.split treats the delimiter as a regular expression, where "-" is literal,
                // and it drops trailing empty strings.
                rangeValues = range.split(delimeter);

            }

        }

        // Returns null for a null or empty range, and callers skip parsing in that case.
        return rangeValues;
    }

    public static boolean showDailySpinPopup(Context context) {
        int today = getToday(context);

        int lastdayshown = SharedPreferenceManager.getInteger("lastavailedday", 0);
        boolean autoShowDailySpin = true;

        // With today 3 and "lastavailedday" 3 the popup is suppressed. After a reset sets
        // "lastavailedday" to 0, any day shows it.
        int diff = today - lastdayshown;

        if (diff == 0) {
            autoShowDailySpin = false;
        } else {

            // Calls getToday a second time and stores its day under "isshown".
            SharedPreferenceManager.putInteger("isshown", DailySpinUtil.getToday(context));

        }

        return autoShowDailySpin;
    }

    public static int getRemainingDays() {
        long firstLoginTime = SharedPreferenceManager.getLong(
                "lasttime", (long)-1);


        long serverTime = getCurrentTime();

        float remainingProgress = 0;
        // A missing start (-1) leaves the progress at 0, which returns 0.
        if (firstLoginTime > 1) {
            // This simplifies to the elapsed seconds plus 60, taken over four days. An elapsed
            // time of 172740 gives 172800 over 345600, which is 50.
            remainingProgress = 345600 - (int)(float) (firstLoginTime + 345540L - serverTime);
        }

        int percentageProgress = (int) Math.ceil((remainingProgress / 345600f) * 100);
        return percentageProgress;

    }

    public static String getRemainingClaimtimeforDailySpin(Context context) {
        long firstLoginTime = SharedPreferenceManager.getLong(
                "lasttime", (long)-1);
        long serverTime = getCurrentTime();
        String remainDaysHourMinuteMessage = "Free Jackpot Spin In: %d Days, %d Hour Left.";
        String remainDayHourMinuteMessage = "Free Jackpot Spin In: %d Day, %d Hour Left.";
        String remainDayHoursMinuteMessage = "Free Jackpot Spin In: %d Day, %d Hours Left.";
        String remainDaysHoursMinuteMessage = "Free Jackpot Spin In: %d Days, %d Hours Left.";
        String remainHoursMinuteMessage = "Free Jackpot Spin In: %d Hours, %d Minutes Left.";
        String remainMinuteMessage = "Free Jackpot Spin In: %d Minutes Left.";
        String returnmessage = "";

        // Returns an empty message on day 5 or when no cycle start exists.
        if (firstLoginTime > 1 && getToday(context) != 5) {

            // 345540 is four days minus 60 seconds, the same instant
            // calcualteLastSpinTimewithFirstLoginTime uses as the end of day 4.
            long timeTojackpot = firstLoginTime + 345540L;
            long remainTime = timeTojackpot - serverTime;
            // For example, 100000 seconds remaining gives 1 day, 13600 seconds left over, 3 hours
            // and 46 minutes.
            long days = remainTime / 86400;
            long hours = (remainTime % 86400) / 3600;
            long minutes = (remainTime % 86400) % 3600 / 60;

            // Picks the singular or plural form of day and hour. An hours value of 0 falls through
            // to the last branch.
            if (days >= 1 && days < 5) {
                if (days == 1 && hours == 1) {

                    returnmessage = String.format(remainDayHourMinuteMessage, days, hours);

                } else if (days > 1 && hours == 1) {

                    returnmessage = String.format(remainDaysHourMinuteMessage, days, hours);

                } else if (days == 1 && hours > 1) {

                    returnmessage = String.format(remainDayHoursMinuteMessage, days, hours);

                } else {

                    returnmessage = String.format(remainDaysHoursMinuteMessage, days, hours);

                }

            } else {
                // Under one day, hours from 1 to 23 show hours and minutes. Zero hours with
                // minutes left show minutes only, and no time left at all gives "".
                if (hours > 0 && hours <= 23) {
                    returnmessage = String.format(remainHoursMinuteMessage, hours, minutes);
                } else if (minutes > 0) {
                    returnmessage = String.format(remainMinuteMessage, minutes);
                }
            }

        }
        return returnmessage;
    }

    public static long getRemainingClaimtimeforToday(Context context) {
        long firstLoginTime = SharedPreferenceManager.getLong(
                "lasttime", (long)-1);
        long serverTime = getCurrentTime();


        long returnmessage = -1;
        if (firstLoginTime > 1 && getToday(context) != 5) {

            // Returns raw seconds to the same jackpot instant as the message above, or -1 on day 5
            // or with no cycle start.
            long timeTojackpot = firstLoginTime + 345540L;
            long remainTime = timeTojackpot - serverTime;

            returnmessage = remainTime;
        }
        return returnmessage;
    }

    public static VirtualItemCategory getVirtualItemCategory(String category) {
        StoreManager sm = StoreManager.sharedManager();
        // Looks the category up among spinner objects by name and casts it to
        // StoreSpinnerCategory.
        StoreSpinnerCategory ssc = (StoreSpinnerCategory) sm.getCategory(KRanchObjectType.kRanchObjectSpinner, category);
        return ssc != null ? ssc : null;
    }

    public static VirtualItem getCurrentVitualItem(ArrayList<IStoreItemModel> items) {

        if (items == null) return null;

        StoreSpinnerItem selectedStoreSpinnerItem = null;
        int size = items.size();
        StoreManager sm = StoreManager.sharedManager();
        Date currentDate = getCurrentDate();

        // A dated item is chosen only when the current date lies inclusively between its start and
        // end. Dated items outside their range are skipped.
        for (int i = 0; i < size; i++) {
            StoreSpinnerItem storeSpinnerItem = (StoreSpinnerItem) sm.getVirtualItem(KRanchObjectType.kRanchObjectSpinner, items.get(i).getVisible_id());

            if ((storeSpinnerItem.getStartDate() != null) && (storeSpinnerItem.getEndDate() != null)) {
                // a dated item wins as soon as the current date lies within its range
                if ((currentDate.compareTo(storeSpinnerItem.getStartDate()) >= 0) && (currentDate.compareTo(storeSpinnerItem.getEndDate()) <= 0)) {
                    selectedStoreSpinnerItem = storeSpinnerItem;
                    break;
                }
            } else {
                // Undated items replace any earlier pick, so the last undated item wins unless an
                // in-range dated item is found first. For example, undated A, out-of-range dated B
                // and undated C give C.
                selectedStoreSpinnerItem = storeSpinnerItem;
            }
        }
        if (selectedStoreSpinnerItem == null) {
            // Falls back to one fixed spinner item id when nothing was picked.
            selectedStoreSpinnerItem = (StoreSpinnerItem) sm.getVirtualItem(KRanchObjectType.kRanchObjectSpinner, 1832);
        }

        return selectedStoreSpinnerItem;
    }

    public static ArrayList<VirtualItem> getVirtualItemList(ArrayList<IStoreItemModel> items) {
        if (items == null) {
            return null;
        }
        ArrayList<VirtualItem> virtualItems = new ArrayList<VirtualItem>();
        StoreManager sm = StoreManager.sharedManager();
        VirtualItem item;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // Ids that resolve to no spinner item are dropped, so the list can be shorter than
            // items.
            item = (StoreSpinnerItem) sm.getVirtualItem(KRanchObjectType.kRanchObjectSpinner, items.get(i).getVisible_id());
            if (item != null) {
                virtualItems.add(item);
            }
        }

        return virtualItems;
    }

    public static List<SpinnerItem> getSpinnerItemListByCollectionType(int Collectiontype) {

        List<SpinnerItem> itemCollection = getCurrentSpinnerItemList();
        List<SpinnerItem> itemsToDisplay = new ArrayList<SpinnerItem>();

        // Returns null when there is no current collection, and an empty list when no item has the
        // requested type.
        if (itemCollection != null) {
            for (int i = 0; i < itemCollection.size(); i++) {
                if (itemCollection.get(i).getCollectionType() == Collectiontype) {
                    itemsToDisplay.add(itemCollection.get(i));
                }
            }
        } else {
            return null;
        }
        return itemsToDisplay;
    }


    public static SpinnerItem getSpinnerItemForReward() {
        List<SpinnerItem> itemCollection = getCurrentSpinnerItemList();
        if (itemCollection != null) {

            int size = itemCollection.size();
            int[] probArray = new int[itemCollection.size()];
            // probArray holds cumulative probabilities. For example, 5, 15 and 80 become 5, 20 and
            // 100, so a draw of 12 picks the second item.
            probArray[0] = itemCollection.get(0).getProbability();
            for (int i = 1; i < size; i++) {
                probArray[i] = itemCollection.get(i).getProbability() + probArray[i - 1];
            }

            Random r = new Random(System.currentTimeMillis());
            // The total must be positive, because nextInt requires a positive bound.
            int rand = r.nextInt(probArray[size - 1]) + 1;
            for (int index = 0; index < size; index++) {
                if (rand <= probArray[index]) {
                    return itemCollection.get(index);
                }
            }
            int index = r.nextInt(size);
            return itemCollection.get(index);
        }
        return null;
    }

    public static List<SpinnerItem> getCurrentSpinnerItemList() {
        // Resolves the Jackpot category, then its current item, then that item's collection, and
        // returns null if any step comes back empty.
        StoreSpinnerCategory ssc = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
        if (ssc == null) {
            return null;
        }

        StoreSpinnerItem storeSpinnerItem = (StoreSpinnerItem) DailySpinUtil.getCurrentVitualItem(ssc.getItems());
        if (storeSpinnerItem == null) {
            return null;
        }

        List<SpinnerItem> itemCollection = storeSpinnerItem.getItemCollection();
        if (itemCollection == null) {
            return null;
        }
        return itemCollection;
    }

    public static VirtualItem getVirtualItem(int storeID, int type) {
        StoreManager sm = StoreManager.sharedManager();
        KRanchObjectType[] list = KRanchObjectType.values();
        // type is an ordinal into KRanchObjectType.values(), and a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        KRanchObjectType kType = list[type];
        VirtualItem vItem = sm.getVirtualItem(kType, storeID);
        return vItem;

    }

    private static long getCurrentTime() {
        // The server time is in seconds, and every window and countdown in this class is in
        // seconds.
        return GameState.sharedState().getServerTime();
    }

    private static Date getCurrentDate() {
        getCurrentTime();
        long serverTime = GameState.sharedState().getServerTime();
        // server time is in seconds
        Date date = new Date(serverTime * 1000L);
        return date;
    }

    /**
     * The bucks "probility" is a fraction of 1, as in getTodayRewardType, scaled to percent for a
     * 1..100 draw: 0.3 wins when the draw is 30 or below. A null obj or missing keys give false.
     */
    public static boolean checkProbabilityOfBucks(

            JSONObject obj, int today) {


        // The day key comes from the argument, not from the preferences.
        String daystr = String.format("day%d", today);

        try {
            float bucks_prob;

            bucks_prob = Float.parseFloat(obj.getJSONObject(daystr)
                    .getJSONObject("bucks")
                    .getString("probility"));
            bucks_prob *= 100f;


            // Seconds-based seeding makes the outcome repeat within one second.
            Random r = new Random(System.currentTimeMillis() / 1000);
            int rand = r.nextInt(100) + 1;

            if (rand <= bucks_prob) {

                return true;
            } else {

                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getSpinnerString() {
        StoreSpinnerCategory category = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
        // Returns the spinner string stored on the Jackpot category.
        String jsonDailyspin = category.getSpinnerString();
        return jsonDailyspin;
    }

    public static String getRemainingTimeForCollectionExpiry(VirtualItem vItem) {

        StoreSpinnerCategory category = (StoreSpinnerCategory) getVirtualItemCategory("Jackpot");
        // Uses the same current-item choice as getCurrentSpinnerItemList, so the expiry matches
        // the collection on display.
        StoreSpinnerItem spinnerItem = (StoreSpinnerItem) DailySpinUtil.getCurrentVitualItem(category.getItems());
        Date endDate = spinnerItem.getEndDate();
        Date currentDate = getCurrentDate();
        if (endDate != null) {
            long milliSecondsEndDate = endDate.getTime();
            long milliSecondsCurrentDate = currentDate.getTime();
            long diff = milliSecondsEndDate - milliSecondsCurrentDate;
            long seconds = diff / 1000;
            // Minutes are truncated, so 90 seconds left counts as 1 minute.
            long minutes = diff / (60 * 1000);
            // An end date already in the past yields a negative count, which getTimeLeftString
            // turns into "".
            return getTimeLeftString((int) minutes);
        } else {
            return "";
        }

    }

    public static String getTimeLeftString(int minutes) {
        String timeRemainingString = "";
        // Counts below one minute, including negative ones, return the empty string.
        if (minutes < 1) {
            return timeRemainingString;
        }
        String timeStringDay = "Jackpot Collection Expires After: ";
        // For example, 3000 minutes gives 2 days with 120 minutes left over, which is 2 hours and
        // 0 minutes.
        int days = minutes / 1440;
        int remainingMins = minutes % 1440;
        int hours = remainingMins / 60;
        remainingMins = remainingMins % 60;
        timeRemainingString = timeStringDay + days + " Days," + hours + " Hours," + remainingMins + " Minutes.";
        return timeRemainingString;
    }

    public static String getRemainingTimeForSpin() {

        long firstLoginTime = SharedPreferenceManager.getLong("lasttime", (long)-1);
        long serverTime = getCurrentTime();
        String remainDaysHoursMinuteMessage = "You have already used Free Spin of Day. Please come back after: %d Days, %d Hours, %d Minutes.";
        String remainHoursMinuteMessage = "You have already used Free Spin of Day. Please come back after: %d Hours, %d Minutes.";
        String remainMinuteMessage = "You have already used Free Spin of Day. Please come back after: %d Minutes.";
        String returnmessage = "";

        // When no cycle start exists, or all five windows have passed, the window end is 0.
        // remainTime then goes negative, and the message falls through to the "few seconds" text.
        long remainTime = calcualteLastSpinTimewithFirstLoginTime(firstLoginTime) - serverTime;

        long days = remainTime / 86400;
        long hours = (remainTime % 86400) / 3600;
        long minutes = (remainTime % 86400) % 3600 / 60;
        // For example, 5000 seconds remaining gives 0 days, 1 hour and 23 minutes, which selects
        // the hours-and-minutes message.
        if (days >= 1) {
            returnmessage = String.format(remainDaysHoursMinuteMessage, days, hours, minutes);

        } else {
            if (hours > 0 && hours <= 23) {
                returnmessage = String.format(remainHoursMinuteMessage, hours, minutes);
            } else if (minutes > 0) {
                returnmessage = String.format(remainMinuteMessage, minutes);
            } else {
                returnmessage = "You have already used Free Spin of Day. Please come back after few seconds";
            }
        }

        return returnmessage;

    }

}
