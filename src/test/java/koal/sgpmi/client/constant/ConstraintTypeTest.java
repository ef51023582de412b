/*
 * Checks ConstraintType lookups: id 4000 gives MGR_SCOPE, name lookup returns the boxed id, and
 * unknown ids or names, including the empty name, give null.
 */
package koal.sgpmi.client.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConstraintTypeTest {

	@Test
	public void looksUpByIdAndByName() {
		assertEquals(ConstraintType.MGR_SCOPE, ConstraintType.valueOf(4000));
		assertNull(ConstraintType.valueOf(1));
		assertEquals(Integer.valueOf(5000), ConstraintType.getId("有效期"));
		assertNull(ConstraintType.getId("无此类型"));
		assertNull(ConstraintType.getId(""));
	}
}
