/*
 * Carries one video record as package-private fields, each with a plain getter and setter. Every
 * accessor returns or stores the value as is, with no checks, defaults or derived values. Any rule
 * about the values, such as which fields go together, is kept by whoever fills the object.
 */
package com.velvemex.wutong.body;

public class VideoModel {
    /**
     * key is a free String; nothing here requires it to be set or unique, and it is null until
     * setKey is called.
     */
    String key;
    String headportrait;
    String nickname;

    /**
     * islandscape and the other is-prefixed ints below are plain ints; no range such as 0 or 1 is
     * enforced, and an unset one reads as 0.
     */
    int islandscape;
    String subtitles;
    int sort;
    /**
     * video is independent of the video720 and video360 fields further down; setting one never
     * fills or clears the others.
     */
    String video;
	String tag;
	int userid;
	int isfromuser;
	String summary;
	/**
	 * The counters are ints with no lower bound or overflow guard, so a setter stores a negative
	 * value unchanged.
	 */
	int likecount;
	int singcount;
	int expectcount;
	int isexpected;
	int isliked;
	int isfollowed;
	String cover;
	/**
	 * datastatus is a String here, while BgmTagModel keeps its datastatus as an int, so comparing
	 * the two needs a conversion.
	 */
	String datastatus;
	String author;
	String title;
	/**
	 * audio, audioacc, audioacckey, audioaccm4a and audiocodec are separate Strings; setting one
	 * does not update the others.
	 */
	String audio;
    String audioacc;
	String adapter;
	/**
	 * durance and mbsum have no unit stated in this class; they are stored and returned as raw
	 * ints.
	 */
	int durance;
	int mbsum;
	/**
	 * uploadtime and modifytime are Strings, so any parsing or ordering by time is done outside
	 * this class.
	 */
	String uploadtime;
	/**背景音乐在音乐素材库的ID*/
	int sampleid;
    int fanscount;

	/**
	 * Each of video720 and video360 pairs by name with a size int below; they are set by separate
	 * calls and nothing keeps a pair in step.
	 */
	String video720;
	String video360;
	int videosize720;
	int videosize360;

	String audioacckey;
	String audioaccm4a;

    String audiocodec;

    /**
     * lyric and lyrictext are separate fields; neither is derived from the other.
     */
    String lyric;
    String lyrictext;

    String item;

    String modifytime;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAudioacc() {
        return audioacc;
    }

    public void setAudioacc(String audioacc) {
        this.audioacc = audioacc;
    }

    public int getIslandscape() {
        return islandscape;
    }

    public void setIslandscape(int islandscape) {
        this.islandscape = islandscape;
    }

    public String getAudiocodec() {
        return audiocodec;
    }

    public void setAudiocodec(String audiocodec) {
        this.audiocodec = audiocodec;
    }

    public String getAudioacckey() {
        return audioacckey;
    }

    public void setAudioacckey(String audioacckey) {
        this.audioacckey = audioacckey;
    }

    public String getAudioaccm4a() {
        return audioaccm4a;
    }

    public void setAudioaccm4a(String audioaccm4a) {
        this.audioaccm4a = audioaccm4a;
    }

    public int getFanscount() {
        return fanscount;
    }

    public void setFanscount(int fanscount) {
        this.fanscount = fanscount;
    }

    public int getSampleid() {
        return sampleid;
    }

    public void setSampleid(int sampleid) {
        this.sampleid = sampleid;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAdapter() {
		return adapter;
	}
	public void setAdapter(String adapter) {
		this.adapter = adapter;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	/**
	 * Returns null until setDatastatus is called, since the field is a String with no default.
	 */
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	public int getMbsum() {
		return mbsum;
	}
	public void setMbsum(int mbsum) {
		this.mbsum = mbsum;
	}
	public String getVideo360() {
		return video360;
	}
	public void setVideo360(String video360) {
		this.video360 = video360;
	}
	public String getVideo720() {
		return video720;
	}
	public void setVideo720(String video720) {
		this.video720 = video720;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * A size that was never set reads as 0, the same as a stored zero, so callers cannot tell the
	 * two apart.
	 */
	public int getVideosize720() {
		return videosize720;
	}
	public void setVideosize720(int videosize720) {
		this.videosize720 = videosize720;
	}
	public int getVideosize360() {
		return videosize360;
	}
	public void setVideosize360(int videosize360) {
		this.videosize360 = videosize360;
	}
	/**
	 * Returns the raw int with no unit conversion.
	 */
	public int getDurance() {
		return durance;
	}
	public void setDurance(int durance) {
		this.durance = durance;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getSubtitles() {
		return subtitles;
	}
	public void setSubtitles(String subtitles) {
		this.subtitles = subtitles;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getIsfromuser() {
		return isfromuser;
	}
	public void setIsfromuser(int isfromuser) {
		this.isfromuser = isfromuser;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
    public String getLyrictext() {
        return lyrictext;
    }
    public void setLyrictext(String lyrictext) {
        this.lyrictext = lyrictext;
    }
    public String getModifytime() {
        return modifytime;
    }
    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    /**
     * There is no increment method, so changing a count means a get, an add and a set, which is
     * not atomic if one object is shared across threads.
     */
    public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}

	public int getSingcount() {
		return singcount;
	}

	public void setSingcount(int singcount) {
		this.singcount = singcount;
	}

	public int getExpectcount() {
		return expectcount;
	}

	public void setExpectcount(int expectcount) {
		this.expectcount = expectcount;
	}

	public int getIsexpected() {
		return isexpected;
	}

	public void setIsexpected(int isexpected) {
		this.isexpected = isexpected;
	}

	/**
	 * Setting isliked leaves likecount unchanged, and the same holds for isexpected and
	 * expectcount; a caller keeps each flag and count consistent itself.
	 */
	public int getIsliked() {
		return isliked;
	}

	public void setIsliked(int isliked) {
		this.isliked = isliked;
	}

	public int getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(int isfollowed) {
		this.isfollowed = isfollowed;
	}
}
