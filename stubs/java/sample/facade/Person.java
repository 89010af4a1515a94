/*
 * Stand-in: the sample application's Person facade, as the application server runs it; it keeps its
 * records in memory.
 */
package sample.facade;

import norvora.omega3.Omega3ServerException;
import norvora.util.common.message.Message;
import norvora.util.common.message.PackedMessage;
import norvora.util.type.DateTime;
import sample.struct.PersonDtls;
import sample.struct.PersonKey;
import sample.struct.PersonList;
import sample.struct.PersonReviewDtls;
import sample.struct.PersonSearchKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Creates, reads, changes, lists and removes persons. */
public class Person {

  /** The catalogue of the sample's server messages. */
  static final String MESSAGES = "sample.i18n.SampleMessages";

  private static final Map<Long, PersonDtls> PERSONS = new ConcurrentHashMap<Long, PersonDtls>();

  private static final AtomicLong NEXT_ID = new AtomicLong(1000);

  public PersonKey create(PersonDtls details) throws Omega3ServerException {
    checkBirthDate(details);
    PersonKey key = new PersonKey();
    key.person_id = NEXT_ID.incrementAndGet();
    PersonDtls stored = copy(details);
    stored.person_id = key.person_id;
    stored.last_updated = new DateTime(System.currentTimeMillis());
    PERSONS.put(key.person_id, stored);
    return key;
  }

  public PersonDtls read(PersonKey key) throws Omega3ServerException {
    return copy(find(key.person_id));
  }

  /** Changes a person; the result carries an informational message. */
  public PersonDtls modify(PersonDtls details) throws Omega3ServerException {
    find(details.person_id);
    checkBirthDate(details);
    PersonDtls stored = copy(details);
    stored.last_updated = new DateTime(System.currentTimeMillis());
    PERSONS.put(stored.person_id, stored);
    PersonDtls result = copy(stored);
    result.status_message = new PackedMessage(MESSAGES, "I_PERSON_MODIFIED",
      Message.SEVERITY_WARNING, stored.name).toString();
    return result;
  }

  public void remove(PersonKey key) throws Omega3ServerException {
    find(key.person_id);
    PERSONS.remove(key.person_id);
  }

  /** The persons whose name holds the searched text, ignoring case. */
  public PersonList list(PersonSearchKey key) {
    PersonList list = new PersonList();
    for (PersonDtls person : PERSONS.values()) {
      if (person.name.toLowerCase().contains(key.name.toLowerCase())) {
        list.data.add(copy(person));
      }
    }
    return list;
  }

  public void review(PersonReviewDtls review) throws Omega3ServerException {
    find(review.person_id).comments = review.comments;
  }

  private static PersonDtls find(long personID) throws Omega3ServerException {
    PersonDtls person = PERSONS.get(personID);
    if (person == null) {
      throw new Omega3ServerException("Person", false, new PackedMessage(MESSAGES, "HTTP_404",
        Message.SEVERITY_ERROR, Long.toString(personID)));
    }
    return person;
  }

  private static void checkBirthDate(PersonDtls details) throws Omega3ServerException {
    if (!details.birth_date.isZero()
      && details.birth_date.getCalendar().getTimeInMillis() > System.currentTimeMillis()) {
      throw new Omega3ServerException("Person", false, new PackedMessage(MESSAGES,
        "E_BIRTH_DATE_FUTURE", Message.SEVERITY_ERROR, details.birth_date.toString()));
    }
  }

  private static PersonDtls copy(PersonDtls source) {
    PersonDtls copy = new PersonDtls();
    copy.assign(source);
    return copy;
  }
}
