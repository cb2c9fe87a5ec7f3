package ir.selvilin.irana.mvvm.data.models.local.rate;

/**
 * The rating of a finished call, sent with api/CallVote: the comment, the call's room name and
 * the stars given (voteType).
 */
public class CallRate {

    private String comment = "";
    private String roomName = "";
    private int voteType = 0;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }
}
