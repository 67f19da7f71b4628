/*
 * Keeps favourites and role rings in one RingInfo table, told apart by ring_type. Every write goes
 * through copyOf, then looks for the row to overwrite, and either updates it under the found id or
 * inserts a new one. The reads filter on ring_type and status.
 */
package com.beltetix.db.dao;

import android.content.Context;

import com.beltetix.bean.RingInfo;
import com.beltetix.db.AppDbHelper;
import com.beltetix.db.EntityDao;

import java.util.List;

/**
 * The rings kept on the phone. Favourites are rows with ring_type 0 and status 1, one per song.
 * The ring recorded for a role is one row per role: ring_type 2 call, 3 SMS, 4 alarm.
 */
public class RingInfoDao extends EntityDao<RingInfo> {

	private static RingInfoDao instance;

	private RingInfoDao(Context context) {
		// Holds the application context, so the shared instance keeps no page alive.
		super(new AppDbHelper(context.getApplicationContext()));
	}

	public static synchronized RingInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new RingInfoDao(context);
		}
		return instance;
	}

	/**
	 * Stores the favourite state of the song: updates its favourite row in place, or adds one.
	 */
	public synchronized void saveOrUpdate(RingInfo ringInfo) {
		RingInfo row = copyOf(ringInfo, 0);
		row.setStatus(ringInfo.getStatus());
		row.setVersion(ringInfo.getVersion());
		// A negative id means there is no favourite row yet. Example: the first save of song 42
		// inserts a row and later saves update that same row, so unfavouriting leaves the row with
		// status 0 and getSavedRings skips it.
		int id = findIdByTwoColumns("song_id", ringInfo.getSong_id() + "", "ring_type", "0");
		if (id >= 0) {
			row.set_id(id);
			update(row);
		} else {
			insert(row);
		}
	}

	public List<RingInfo> getSavedRings() {
		return query(null, "ring_type = ? AND status = ?", new String[] { "0", "1" },
				null, null, null, null);
	}

	/**
	 * True when the song with this id is a favourite.
	 */
	public boolean hasSong(String songId) {
		return query(null, "song_id = ? AND ring_type = ? AND status = ?",
				new String[] { songId, "0", "1" }, null, null, null, null).size() > 0;
	}

	/**
	 * Records the ring set for a role (2 call, 3 SMS, 4 alarm) in place of the one before.
	 */
	public synchronized void saveByRingType(int type, RingInfo ringInfo) {
		RingInfo row = copyOf(ringInfo, type);
		// Only the type is matched, so setting another song as call ring overwrites the row for
		// type 2.
		int id = findIdByColumn("ring_type", type + "");
		if (id >= 0) {
			row.set_id(id);
			update(row);
		} else {
			insert(row);
		}
	}

	/**
	 * The ring recorded for a role, or null when none is.
	 */
	public RingInfo getByRingType(int type) {
		List<RingInfo> list = query(null, "ring_type = ?", new String[] { type + "" },
				null, null, null, null);
		// The first matching row is taken, and saveByRingType keeps one row per type.
		return list.size() > 0 ? list.get(0) : null;
	}

	// The caller's object stays as it is; the row gets the song's own fields and the given type.
	private RingInfo copyOf(RingInfo ringInfo, int type) {
		RingInfo row = new RingInfo();
		row.setSong_id(ringInfo.getSong_id());
		row.setName(ringInfo.getName());
		row.setDescription(ringInfo.getDescription());
		row.setRing_count(ringInfo.getRing_count());
		row.setPlay_url(ringInfo.getPlay_url());
		row.setRing_type(type);
		return row;
	}
}
