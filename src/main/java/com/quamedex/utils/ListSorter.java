/*
 * Sorts lists of contact, child, album, attendance, feed-like, tuition, payment-status and
 * enrollment beans in place, with one sortList overload per bean type. Each overload maps a
 * constant of its own nested enum to a comparator, builds that comparator with the descending
 * flag, and passes it to Collections.sort. Every comparator extends BeanComparator, which turns
 * the flag into a multiplier of -1 or 1 that is applied to an ascending comparison. Text keys are
 * compared lower-cased and trimmed, and amounts are parsed as doubles. The two date comparators
 * parse strings through the single SimpleDateFormat field they share with the sorter.
 */
package com.quamedex.utils;

import com.quamedex.beans.AlbumsBean;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.EventAttendanceBean;
import com.quamedex.beans.EventPaymentStatusBean;
import com.quamedex.beans.FeedLikeBean;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.beans.SessionAttendanceBean;
import com.quamedex.beans.TuitionEventBean;
import com.quamedex.beans.TuitionPaymentStatusBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The comparators are non-static inner classes, so each instance is tied to the ListSorter that
 * created it and reads that sorter's dateFormat. Code outside this class must create them through
 * an outer instance.
 */
public class ListSorter {

    /**
     * Sorts contacts by first name, by relationship, or by the first name of their first listed
     * child. For example, sortList(contacts, ContactSortMethod.NAME, true) orders them from z to a
     * by first name.
     */
    public void sortList(List<RegistryContactBean> collection, ContactSortMethod sortMethod, boolean descending) {
        Comparator<RegistryContactBean> comparator = null;
        // Switching on a null sortMethod throws NullPointerException before any comparator is
        // chosen.
        switch (sortMethod) {
            case NAME:
                comparator = new NameComparator(descending);
                break;
            case RELATION:
                comparator = new RelationComparator(descending);
                break;
            case CHILD:
                comparator = new ChildComparator(descending);
                break;
        }
        // The comparator stays null only for a constant that has no case above. In that case the
        // list keeps its existing order rather than being sorted by natural ordering.
        if (comparator != null) {
            // Collections.sort is stable and works in place. Elements with equal keys keep their
            // incoming order, and the list must allow its elements to be replaced.
            Collections.sort(collection, comparator);
        }
    }


    /**
     * Children can be sorted only by first name.
     */
    public void sortList(List<RegistryChildBean> collection, ChildSortMethod sortMethod, boolean descending) {
        Comparator<RegistryChildBean> comparator = null;
        switch (sortMethod) {
            case NAME:
                comparator = new ChildNameComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Albums sort either by title or by the creation timestamp string, which AlbumDateComparator
     * parses with dateFormat.
     */
    public void sortList(List<AlbumsBean> collection, AlbumSortMethod sortMethod, boolean descending) {

        Comparator<AlbumsBean> comparator = null;

        switch (sortMethod) {
            case NAME:
                comparator = new AlbumNameComparator(descending);
                break;
            case CREATION_DATE:
                comparator = new AlbumDateComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Event attendees sort only by first name.
     */
    public void sortList(List<EventAttendanceBean> collection, EventAttendanceSortMethod sortMethod, boolean descending) {
        Comparator<EventAttendanceBean> comparator = null;
        switch (sortMethod) {
            case NAME:
                comparator = new EventAttendanceNameComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Feed likes sort only by first name.
     */
    public void sortList(List<FeedLikeBean> collection, FeedLikeSortMethod sortMethod, boolean descending) {
        Comparator<FeedLikeBean> comparator = null;
        switch (sortMethod) {
            case NAME:
                comparator = new FeedLikeNameComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Tuition events sort by child first name, class name, numeric amount or parsed due date. The
     * AMOUNT and DUE_DATE comparators parse both strings on every comparison, so a sort of n items
     * parses on the order of n log n times.
     */
    public void sortList(List<TuitionEventBean> collection, TuitionSortMethod sortMethod, boolean descending) {
        Comparator<TuitionEventBean> comparator = null;
        switch (sortMethod) {
            case CHILD_NAME:
                comparator = new TuitionChildNameComparator(descending);
                break;
            case CLASS_NAME:
                comparator = new TuitionClassNameComparator(descending);
                break;
            case AMOUNT:
                comparator = new TuitionAmountComparator(descending);
                break;
            case DUE_DATE:
                comparator = new TuitionDueDateComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Tuition payment rows sort by child first name or by the payment status text, so statuses
     * order alphabetically.
     */
    public void sortList(List<TuitionPaymentStatusBean> collection, TuitionStatusSortMethod sortMethod, boolean descending) {
        Comparator<TuitionPaymentStatusBean> comparator = null;
        switch (sortMethod) {
            case NAME:
                comparator = new TuitionStatusNameComparator(descending);
                break;
            case STATUS:
                comparator = new TuitionStatusComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Event payment rows sort by parent first name or by the user payment status text.
     */
    public void sortList(List<EventPaymentStatusBean> collection, EventPaymentStatusSortMethod sortMethod, boolean descending) {
        Comparator<EventPaymentStatusBean> comparator = null;
        switch (sortMethod) {
            case NAME:
                comparator = new EventPaymentStatusNameComparator(descending);
                break;
            case STATUS:
                comparator = new EventPaymentStatusComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Session attendance sorts by child first name or, for CLASSROOM, by the location string.
     */
    public void sortList(List<SessionAttendanceBean> collection, SessionAttendanceSortMethod sortMethod, boolean descending) {
        Comparator<SessionAttendanceBean> comparator = null;
        switch (sortMethod) {
            case CHILD_NAME:
                comparator = new SessionAttendanceNameComparator(descending);
                break;
            case CLASSROOM:
                comparator = new SessionAttemdanceClassroomComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Enrollments sort only by the value of getChildfirstname.
     */
    public void sortList(List<EnrollmentBean> collection, EnrollmentSortMethod sortMethod, boolean descending) {
        Comparator<EnrollmentBean> comparator = null;
        switch (sortMethod) {
            case NAME:
                comparator = new EnrollmentNameComparator(descending);
                break;
        }
        if (comparator != null) {
            Collections.sort(collection, comparator);
        }
    }

    /**
     * Each enum below is accepted by exactly one sortList overload, and its constants are the only
     * keys that overload can sort by.
     */
    public enum FeedLikeSortMethod {
        NAME
    }

    public enum EventPaymentStatusSortMethod {
        NAME,
        STATUS
    }

    public enum TuitionStatusSortMethod {
        NAME,
        STATUS
    }

    public enum TuitionSortMethod {
        CHILD_NAME,
        CLASS_NAME,
        AMOUNT,
        DUE_DATE
    }

    public enum EventAttendanceSortMethod {
        NAME
    }

    public enum SessionAttendanceSortMethod {
        CHILD_NAME,
        CLASSROOM
    }

    public enum EnrollmentSortMethod {
        NAME
    }

    public enum ContactSortMethod {
        NAME,
        RELATION,
        CHILD
    }

    public enum AlbumSortMethod {
        NAME,
        CREATION_DATE
    }

    public enum ChildSortMethod {
        NAME
    }

    /**
     * Parses a month/day/four-digit-year date followed by a 12-hour time and an AM/PM marker. It
     * reads under the US locale, so the marker is matched with English symbols. Both date
     * comparators share this one instance.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);

    /**
     * Base for every comparator in the sorter. Subclasses compute an ascending result and multiply
     * it by reversed.
     */
    public abstract class BeanComparator<T> implements Comparator<T> {

        /**
         * Holds 1 for ascending or -1 for descending. Multiplying by it flips the sign of a
         * comparison, so a result of -1 (first before second) becomes 1 when descending.
         */
        protected int reversed;

        protected BeanComparator(boolean reversed) {
            this.reversed = reversed ? -1 : 1;
        }
    }

    public class NameComparator extends BeanComparator<RegistryContactBean> {

        public NameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(RegistryContactBean c1, RegistryContactBean c2) {
            // Lower-casing and trimming make " Bob" and "bob" tie. Comparing "alice" with "Bob"
            // gives 'a' minus 'b' = -1, which puts alice first when ascending. A null first name
            // throws NullPointerException during the sort.
            return reversed * c1.getFirstName().toLowerCase().trim().compareTo(c2.getFirstName().toLowerCase().trim());
        }
    }

    public class RelationComparator extends BeanComparator<RegistryContactBean> {

        public RelationComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(RegistryContactBean c1, RegistryContactBean c2) {
            // Relationship labels are ordered as plain text, so contacts group alphabetically by
            // label.
            return reversed
                    * c1.getRelationship().toLowerCase().trim().compareTo(c2.getRelationship().toLowerCase().trim());
        }
    }

    public class ChildComparator extends BeanComparator<RegistryContactBean> {

        public ChildComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(RegistryContactBean c1, RegistryContactBean c2) {
            // A contact with no children compares as the empty string, which precedes any
            // non-empty name. Childless contacts therefore come first when ascending and last when
            // descending. Otherwise only the first child in the list counts: children [Zoe, Amy]
            // sort under zoe.
            return reversed * (c1.getChildList().isEmpty() ? "" : c1.getChildList().get(0).getFirstName().toLowerCase().trim())
                    .compareTo(c2.getChildList().isEmpty() ? "" : c2.getChildList().get(0).getFirstName().toLowerCase().trim());
        }
    }

    public class ChildNameComparator extends BeanComparator<RegistryChildBean> {

        public ChildNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(RegistryChildBean c1, RegistryChildBean c2) {
            return reversed * c1.getFirstName().toLowerCase().trim().compareTo(c2.getFirstName().toLowerCase().trim());
        }
    }

    public class AlbumNameComparator extends BeanComparator<AlbumsBean> {

        public AlbumNameComparator(boolean reversed) {
            super(reversed);
        }

        public int compare(AlbumsBean c1, AlbumsBean c2) {
            // Titles that are equal after lower-casing and trimming keep their incoming order,
            // because the sort is stable.
            return reversed * c1.getTitle().toLowerCase().trim().compareTo(c2.getTitle().toLowerCase().trim());
        }
    }

    public class AlbumDateComparator extends BeanComparator<AlbumsBean> {

        public AlbumDateComparator(boolean reversed) {
            super(reversed);
        }

        /**
         * Converts each album's creation string to a Date through the shared dateFormat, then
         * compares the two instants.
         */
        public int compare(AlbumsBean c1, AlbumsBean c2) {
            Date c1Date = new Date();

            Date c2Date = new Date();
            // If parsing c1 fails, c2 is not parsed either, and both keep the current time
            // captured above. If only c2 fails, c2 keeps the current time. In every case compare
            // returns instead of throwing, so unparseable values sort as if they were dated now.
            try {
                c1Date = dateFormat.parse(c1.getCratedon());
                c2Date = dateFormat.parse(c2.getCratedon());
            } catch (Exception e) {
            }
            // Calendar.compareTo returns only -1, 0 or 1, based on the millisecond instant, so
            // multiplying the result by reversed cannot overflow.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(c1Date);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(c2Date);

            return reversed * cal1.compareTo(cal2);
        }
    }

    public class EventAttendanceNameComparator extends BeanComparator<EventAttendanceBean> {

        public EventAttendanceNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(EventAttendanceBean c1, EventAttendanceBean c2) {
            return reversed * c1.getFirstName().toLowerCase().trim().compareTo(c2.getFirstName().toLowerCase().trim());
        }
    }

    public class FeedLikeNameComparator extends BeanComparator<FeedLikeBean> {

        public FeedLikeNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(FeedLikeBean c1, FeedLikeBean c2) {
            return reversed * c1.getFirstName().toLowerCase().trim().compareTo(c2.getFirstName().toLowerCase().trim());
        }
    }

    public class TuitionDueDateComparator extends BeanComparator<TuitionEventBean> {

        public TuitionDueDateComparator(boolean reversed) {
            super(reversed);
        }

        /**
         * Follows the same parse-then-compare steps as AlbumDateComparator, applied to due dates.
         * An unparseable due date sorts as the current moment.
         */
        public int compare(TuitionEventBean c1, TuitionEventBean c2) {
            Date c1Date = new Date();

            Date c2Date = new Date();
            try {
                c1Date = dateFormat.parse(c1.getDueDate());
                c2Date = dateFormat.parse(c2.getDueDate());
            } catch (Exception e) {
            }
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(c1Date);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(c2Date);

            return reversed * cal1.compareTo(cal2);
        }
    }

    public class TuitionAmountComparator extends BeanComparator<TuitionEventBean> {

        public TuitionAmountComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(TuitionEventBean c1, TuitionEventBean c2) {
            // Amounts are text that is trimmed and parsed as a double, so " 12.50" becomes 12.5. A
            // non-numeric amount throws NumberFormatException, and a null amount throws
            // NullPointerException, aborting the sort.
            double d1 = Double.parseDouble(c1.getAmount().trim());
            double d2 = Double.parseDouble(c2.getAmount().trim());
            // The explicit branches give -1, 0 or 1: 9 against 12.5 yields -1 ascending, or 1 when
            // descending. If either value is NaN, both tests fail and the pair counts as equal.
            int comparison = 0;
            if (d1 < d2)
                comparison = -1;
            else if (d1 > d2)
                comparison = 1;
            return reversed * comparison;
        }
    }

    public class TuitionClassNameComparator extends BeanComparator<TuitionEventBean> {

        public TuitionClassNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(TuitionEventBean c1, TuitionEventBean c2) {
            // Sorts by the class name returned by getClassName.
            return reversed * c1.getClassName().toLowerCase().trim().compareTo(c2.getClassName().toLowerCase().trim());
        }
    }

    public class TuitionChildNameComparator extends BeanComparator<TuitionEventBean> {

        public TuitionChildNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(TuitionEventBean c1, TuitionEventBean c2) {
            // Sorts by the child's first name taken from the tuition event.
            return reversed * c1.getChildFirstName().toLowerCase().trim().compareTo(c2.getChildFirstName().toLowerCase().trim());
        }
    }

    public class TuitionStatusNameComparator extends BeanComparator<TuitionPaymentStatusBean> {

        public TuitionStatusNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(TuitionPaymentStatusBean c1, TuitionPaymentStatusBean c2) {
            // Uses the same key as the tuition child-name sort, read from the payment status bean
            // instead.
            return reversed * c1.getChildFirstName().toLowerCase().trim().compareTo(c2.getChildFirstName().toLowerCase().trim());
        }
    }

    public class TuitionStatusComparator extends BeanComparator<TuitionPaymentStatusBean> {

        public TuitionStatusComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(TuitionPaymentStatusBean c1, TuitionPaymentStatusBean c2) {
            // Status strings order alphabetically, not by any ranking of the statuses.
            return reversed
                    * c1.getPaymentStatus().toLowerCase().trim().compareTo(c2.getPaymentStatus().toLowerCase().trim());
        }
    }

    public class EventPaymentStatusNameComparator extends BeanComparator<EventPaymentStatusBean> {

        public EventPaymentStatusNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(EventPaymentStatusBean c1, EventPaymentStatusBean c2) {
            // Event payment rows order by the parent's first name, not the child's.
            return reversed * c1.getParentFirstName().toLowerCase().trim().compareTo(c2.getParentFirstName().toLowerCase().trim());
        }
    }

    public class EventPaymentStatusComparator extends BeanComparator<EventPaymentStatusBean> {

        public EventPaymentStatusComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(EventPaymentStatusBean c1, EventPaymentStatusBean c2) {
            return reversed
                    * c1.getUserPaymentStatus().toLowerCase().trim().compareTo(c2.getUserPaymentStatus().toLowerCase().trim());
        }
    }

    public class SessionAttendanceNameComparator extends BeanComparator<SessionAttendanceBean> {

        public SessionAttendanceNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(SessionAttendanceBean c1, SessionAttendanceBean c2) {
            return reversed * c1.getChildFirstName().toLowerCase().trim().compareTo(c2.getChildFirstName().toLowerCase().trim());
        }
    }

    public class SessionAttemdanceClassroomComparator extends BeanComparator<SessionAttendanceBean> {

        public SessionAttemdanceClassroomComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(SessionAttendanceBean c1, SessionAttendanceBean c2) {
            // The CLASSROOM option sorts by the value of getLocation.
            return reversed * c1.getLocation().toLowerCase().trim().compareTo(c2.getLocation().toLowerCase().trim());
        }
    }

    public class EnrollmentNameComparator extends BeanComparator<EnrollmentBean> {

        public EnrollmentNameComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(EnrollmentBean c1, EnrollmentBean c2) {
            // Sorts by the value of getChildfirstname.
            return reversed * c1.getChildfirstname().toLowerCase().trim().compareTo(c2.getChildfirstname().toLowerCase().trim());
        }
    }
}
