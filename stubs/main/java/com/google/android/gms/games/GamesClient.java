package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games client, which is not served: not the real service. It connects
 * unless a test's own call sets {@link #refuse}, keeps the best score per leaderboard and the
 * steps per achievement, and gives its screens as intents that name what they show.
 */
public class GamesClient {
    public static boolean refuse;

    public final Map<String, Long> bestScores = new HashMap<String, Long>();
    public final Map<String, Integer> steps = new HashMap<String, Integer>();
    private boolean mConnected;

    public void connect() {
        mConnected = !refuse;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void submitScore(String leaderboardId, long score) {
        bestScores.merge(leaderboardId, score, Math::max);
    }

    public void incrementAchievement(String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
    }

    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}
