/*
 * Plain record for one student row: names, card number, and the ids used to issue and delete
 * cards.
 */
package com.tz.utilView.actView.ica;

public class IssuingCardMap {
    public String fingerprint;
    public String guardianName;
    public String studentName;
    public String cardId;
    public String relation;
    public int studentId;
    public int guardianId;
    public int id;
}
