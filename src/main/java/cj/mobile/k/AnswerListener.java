/*
 * Both callbacks receive the question's index and the chosen option's answer code.
 */
package cj.mobile.k;

/** Hears a question's answer: onAnswer moves on at once, onWatchVideo only after a reward video. */
public interface AnswerListener {
    void onWatchVideo(int index, String answer);

    void onAnswer(int index, String answer);
}
