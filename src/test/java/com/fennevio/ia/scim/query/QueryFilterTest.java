package com.fennevio.ia.scim.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class QueryFilterTest {

  @Test public void aFilterParsesToTheCriteriaItIsBuiltFrom() throws Exception {
    Criterion parsed = new QueryFilter("userName eq \"bjensen\" and (title pr or not (emails[type eq \"work\"]))").getCriterion();

    Criterion built = new LogicalCriterion(QueryOperator.And,
        new LogicalCriterion(QueryOperator.Or,
            new LogicalCriterion(QueryOperator.Not, new AttributeCriterion(QueryComparator.Equal, "emails.type", "work"), null),
            new AttributeCriterion(QueryComparator.HasValue, "title", null)),
        new AttributeCriterion(QueryComparator.Equal, "userName", "bjensen"));
    assertEquals(built.toString(), parsed.toString());

    LogicalCriterion and = (LogicalCriterion) parsed;
    AttributeCriterion user = (AttributeCriterion) and.getCriterion2();
    assertEquals(QueryComparator.Equal, user.getComparator());
    assertEquals("bjensen", user.getValue());
    LogicalCriterion or = (LogicalCriterion) and.getCriterion1();
    assertNull(((AttributeCriterion) or.getCriterion2()).getValue());
  }

  @Test public void malformedFiltersAreRejected() {
    for (String filter : new String[] {"(userName eq \"x\"", "userName eq \"x\")", "userName is \"x\"", "userName eq", "emails[type eq \"x\")"}) {
      try {
        new QueryFilter(filter).getCriterion();
        fail(filter);
      } catch (InvalidFilterException e) {
        assertTrue(filter, e instanceof com.fennevio.ia.internal.ScimException);
      }
    }
  }
}
