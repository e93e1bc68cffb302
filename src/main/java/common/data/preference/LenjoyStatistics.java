/*
 * Keeps a set of usage counters in one private SharedPreferences file, one key per counter. Each
 * setter writes its value under a fixed key and commits at once. Each getter reads that key back
 * and yields 0 when it was never written. Setters replace the stored value rather than adding to
 * it, so a caller that counts events must read, add one and write the sum. reset writes 0 through
 * every setter in turn, and each wrapper from getInstance uses the same file.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class LenjoyStatistics
{
	/**
	 * Handle to the file opened in the constructor; every getter and setter goes through it, and
	 * the class keeps no other state.
	 */
	private SharedPreferences preference;
	/**
	 * Builds a new wrapper on every call instead of caching one; the copies still agree because
	 * Android returns one shared SharedPreferences object per file name within a process.
	 */
	public static LenjoyStatistics getInstance(Context application)
	{
		LenjoyStatistics preferenceNew = new LenjoyStatistics(application);
		return preferenceNew;
	}

	/**
	 * Private, so instances come only from getInstance; the context must be non-null because it is
	 * used at once to open the file in private mode, readable only by this app.
	 */
	private LenjoyStatistics(Context application)
	{
		preference = application.getSharedPreferences("abc", Context.MODE_PRIVATE);
	}
	
	/**
	 * Overwrites the count with loginTimes; to record one more login a caller does
	 * setLoginStat(getLoginStat() + 1). The read and the write are separate steps, so two threads
	 * doing this at once can lose an increment.
	 */
	public void setLoginStat(int loginTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_login", loginTimes);
		// commit blocks the calling thread until the value is written to disk, and its boolean
		// result is not checked here.
		editor.commit();		
	}
	
	public int getLoginStat()
	{
		// Returns 0 both before any login is recorded and after reset, so this getter cannot tell
		// a missing key from a stored zero.
		return preference.getInt("stat_login", 0);		
	}
	
	public void setOnlineStat(int onlineTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_online", onlineTimes);
		editor.commit();		
	}
	
	public int getOnlineStat()
	{
		return preference.getInt("stat_online", 0);		
	}
	
	
	public void setMaintenanceStat(int maintenanceTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_maintenance", maintenanceTimes);
		editor.commit();		
	}
	
	public int getMaintenanceStat()
	{
		return preference.getInt("stat_maintenance", 0);		
	}
	
	
	public void setTradeStat(int tradeTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_trade", tradeTimes);
		editor.commit();		
	}
	
	public int getTradeStat()
	{
		return preference.getInt("stat_trade", 0);		
	}
	
	
	/**
	 * Stores under stat_traiff, a key separate from go_tariff written by setGoTariffStat, so the
	 * two counters never share a value.
	 */
	public void setTraiffStat(int traiffTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_traiff", traiffTimes);
		editor.commit();		
	}
	
	public int getTraiffStat()
	{
		return preference.getInt("stat_traiff", 0);		
	}
	
	
	public void setForumStat(int forumTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_forum", forumTimes);
		editor.commit();		
	}
	
	public int getForumStat()
	{
		return preference.getInt("stat_forum", 0);		
	}
	
	public void setABCStat(int abcTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_abc", abcTimes);
		editor.commit();		
	}
	
	public int getABCStat()
	{
		return preference.getInt("stat_abc", 0);		
	}
	
	public void setQuestionStat(int questionTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_question", questionTimes);
		editor.commit();		
	}
	
	public int getQuestionStat()
	{
		return preference.getInt("stat_question", 0);		
	}
	
	public void setJournalsStat(int journalsTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_journals", journalsTimes);
		editor.commit();		
	}
	
	public int getJournalsStat()
	{
		return preference.getInt("stat_journals", 0);		
	}
	
	public void setSkillStat(int skillTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_skill", skillTimes);
		editor.commit();		
	}
	
	public int getSkillStat()
	{
		return preference.getInt("stat_skill", 0);		
	}
	
	public void setWeiboShareStat(int weiboShareTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_weiboshare", weiboShareTimes);
		editor.commit();		
	}
	
	public int getWeiboShareStat()
	{
		return preference.getInt("stat_weiboshare", 0);		
	}
	
	public void setSmsShareStat(int smsShareTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_smsshare", smsShareTimes);
		editor.commit();		
	}
	
	public int getSmsShareStat()
	{
		return preference.getInt("stat_smsshare", 0);		
	}
	
	
	/**
	 * Unlike the other counters this one is a long under stat_rate; SharedPreferences throws
	 * ClassCastException when a key is read with a getter of another type, so read it only through
	 * getRateStat.
	 */
	public void setRateStat(long rateTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putLong("stat_rate", rateTimes);
		editor.commit();		
	}
	
	public long getRateStat()
	{
		return preference.getLong("stat_rate", 0);		
	}
	
	/**
	 * reset puts stat_first back to 0 along with the counters, so after reset it reads the same as
	 * a value never written.
	 */
	public void setFirstLoginStat(int firstLogin)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("stat_first", firstLogin);
		editor.commit();
	}
	
	public int getFirstLoginStat()
	{
		return preference.getInt("stat_first", 0);
	}
	
	/**
	 * From here on the keys drop the stat_ prefix, e.g. play_flow and search_app; each setter and
	 * getter pair must keep the same literal, or the getter reads the default 0.
	 */
	public void setPlayFlowStat(int flowTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("play_flow", flowTimes);
		editor.commit();
	}
	
	public int getPlayFlowStat()
	{
		return preference.getInt("play_flow", 0);
	}
	
	public void setSearchAppStat(int appTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("search_app", appTimes);
		editor.commit();
	}
	
	public int getSearchAppStat()
	{
		return preference.getInt("search_app", 0);
	}
	
	public void setSearchFAQStat(int faqTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("search_faq", faqTimes);
		editor.commit();
	}

	public int getSearchFAQStat()
	{
		return preference.getInt("search_faq", 0);
	}
	

	public void setDailySignStat(int signTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("daily_sign", signTimes);
		editor.commit();
	}
	
	public int getDailySignStat()
	{
		return preference.getInt("daily_sign", 0);
	}
	
	public void setGetPrizeStat(int prizeTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("get_prize", prizeTimes);
		editor.commit();
	}
	
	public int getGetPrizeStat()
	{
		return preference.getInt("get_prize", 0);
	}
	
	public void setHelp3GStat(int help3gTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("help_3g", help3gTimes);
		editor.commit();
	}
	
	public int getHelp3GStat()
	{
		return preference.getInt("help_3g", 0);
	}
	
	public void setGoOnlineStat(int gonlineTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("go_online", gonlineTimes);
		editor.commit();
	}
	
	public int getGoOnlineStat()
	{
		return preference.getInt("go_online", 0);
	}
	
	public void setGoPlayFlowStat(int goplayflowTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("go_playflow", goplayflowTimes);
		editor.commit();
	}
	
	public int getGoPlayFlowStat()
	{
		return preference.getInt("go_playflow", 0);
	}
	
	public void setGoTariffStat(int gotariffTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("go_tariff", gotariffTimes);
		editor.commit();
	}
	
	public int getGoTariffStat()
	{
		return preference.getInt("go_tariff", 0);
	}
	
	public void setKuTimesStat(int kuTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("ku_times", kuTimes);
		editor.commit();
	}
	
	public int getKuTimesStat()
	{
		return preference.getInt("ku_times", 0);
	}
	
	/**
	 * The value goes under ku_rank whatever the parameter is called, and getKuRankStat reads that
	 * same key.
	 */
	public void setKuRankStat(int bankTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("ku_rank", bankTimes);
		editor.commit();
	}
	
	public int getKuRankStat()
	{
		return preference.getInt("ku_rank", 0);
	}
	
	public void setKuUpdateStat(int updateTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("ku_update", updateTimes);
		editor.commit();
	}
	
	public int getKuUpdateStat()
	{
		return preference.getInt("ku_update", 0);
	}
	
	public void setFareOnlineStat(int fareTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("fare_online", fareTimes);
		editor.commit();
	}
	
	public int getFareOnlineStat()
	{
		return preference.getInt("fare_online", 0);
	}
	
	
	/**
	 * fare_11888 is a key distinct from fare_online, so the two fare counters are kept and reset
	 * separately.
	 */
	public void setFare11888Stat(int fareTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("fare_11888", fareTimes);
		editor.commit();
	}
	
	public int getFare11888Stat()
	{
		return preference.getInt("fare_11888", 0);
	}
	
	public void setTrafficOrderStat (int orderTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("traffic_order", orderTimes);
		editor.commit();
	}
	
	public int getTrafficOrderStat()
	{
		return preference.getInt("traffic_order", 0);
	}
	
	public void setTrafficShareStat (int shareTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("traffic_share", shareTimes);
		editor.commit();
	}
	
	public int getTrafficShareStat()
	{
		return preference.getInt("traffic_share", 0);
	}
	public void setOTTOnStat (int onTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("ott_on", onTimes);
		editor.commit();
	}
	
	public int getOTTOnStat()
	{
		return preference.getInt("ott_on", 0);
	}
	
	public void setOTTOffStat (int offTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("ott_off", offTimes);
		editor.commit();
	}
	
	public int getOTTOffStat()
	{
		return preference.getInt("ott_off", 0);
	}
	
	public void setTrafficOnStat (int onTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("traffic_on", onTimes);
		editor.commit();
	}
	
	public int getTrafficOnStat()
	{
		return preference.getInt("traffic_on", 0);
	}

	public void setTrafficOffStat (int offTimes)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("traffic_off", offTimes);
		editor.commit();
	}
	
	public int getTrafficOffStat()
	{
		return preference.getInt("traffic_off", 0);
	}
	
	public void setActivityStat (int times)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("activity_times", times);
		editor.commit();
	}
	
	public int getActivityStat()
	{
		return preference.getInt("activity_times", 0);
	}
	
	/**
	 * Zeroes all 35 counters by calling each setter, so every key the class defines ends up
	 * present with value 0 rather than removed. Each setter commits on its own, giving 35 separate
	 * blocking disk writes; if the process stops partway, counters already visited are zero while
	 * the rest keep their old values.
	 */
	public void reset()
	{
		setForumStat(0);
		setLoginStat(0);
		setMaintenanceStat(0);
		setOnlineStat(0);
		// The int 0 widens to a long, so stat_rate stays a long and getRateStat can still read it
		// after reset.
		setRateStat(0);
		setSmsShareStat(0);
		setWeiboShareStat(0);
		setABCStat(0);
		setQuestionStat(0);
		setJournalsStat(0);
		setSkillStat(0);
		setTradeStat(0);
		setTraiffStat(0);
		setFirstLoginStat(0);
		setPlayFlowStat(0);
		setSearchAppStat(0);
		setSearchFAQStat(0);
		setDailySignStat(0);
		setGetPrizeStat(0);
		setHelp3GStat(0);
		setGoOnlineStat(0);
		setGoPlayFlowStat(0);
		setGoTariffStat(0);
		setKuTimesStat(0);
		setKuRankStat(0);
		setKuUpdateStat(0);
		setFareOnlineStat(0);
		setFare11888Stat(0);
		setTrafficOrderStat(0);
		setTrafficShareStat(0);
		setOTTOnStat(0);
		setOTTOffStat(0);
		setTrafficOnStat(0);
		setTrafficOffStat(0);
		// A counter added to the class is not cleared by reset unless a matching call is added to
		// this list.
		setActivityStat(0);
	}

}
