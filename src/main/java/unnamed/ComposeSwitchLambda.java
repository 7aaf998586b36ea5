/*
 * Bundles unrelated callbacks into one three-argument function object. The kind chosen at
 * construction selects which switch branch f runs, and payload is the one captured value that
 * branch casts to its own type. Six branches draw UI: they take a scope, a composer and an int of
 * change flags, skip their work through composer.U() when composer.R refuses, and otherwise emit
 * nodes through a repeated gather, open, set and close sequence. Kind 4 returns a Boolean, the
 * default branch returns a built modifier, and every other branch returns the shared rt1.a value.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ComposeSwitchLambda implements x50 {
   /**
    * Selects the branch of f; values 0 to 10 have their own case and any other value falls to the
    * default modifier branch.
    */
   public final int kind;
   /**
    * The captured object each branch casts to its own type, so kind and payload type must agree or
    * f throws ClassCastException.
    */
   public final Object payload;

   /**
    * Fixes kind to 6, the branch that clears the owner's slot through vs0.h and then calls
    * owner.f(null); the second argument is not kept.
    */
   public ComposeSwitchLambda(vs0 owner, us0 extra) {
      this.kind = 6;
      this.payload = owner;
   }

   @Override
   public final Object f(Object first, Object second, Object third) {
      int kind = this.kind;
      // i is the flag bit kind 0 may add, empty is the sentinel a fresh remembered slot holds, and
      // unit is the common return value.
      int i = 2;
      be1 empty = qo.a;
      yp0 companion = yp0.a;
      rt1 unit = rt1.a;
      boolean flag = false;
      Object o = this.payload;
      // each kind is a separate lambda body sharing this class
      switch (kind) {
         case 0: {
            eu0 controller = (eu0)o;
            l01 padding = (l01)first;
            p60 composer = (p60)second;
            int intValue = (Integer)third;
            padding.getClass();
            // When the bits under mask 6 are clear, the branch works them out itself:
            // composer.f(padding) adds 4 if padding changed, else 2. For flags 0 and a changed
            // padding, intValue becomes 4 and (4 & 19) != 18 lets the body run.
            if ((intValue & 6) == 0) {
               if (composer.f(padding)) {
                  i = 4;
               }

               intValue |= i;
            }

            if (!composer.R(intValue & 1, (intValue & 19) != 18)) {
               composer.U();
            } else {
               bq0 content = rs1.A(kh1.b, padding);
               boolean changed = composer.h(controller);
               Object builder = composer.O();
               // The route builder is rebuilt and stored with j0 only when controller changed or
               // the slot still holds the empty sentinel, so later passes reuse the same instance.
               if (changed || builder == empty) {
                  builder = new NavRouteBuilder(controller, 1);
                  composer.j0(builder);
               }

               rh.j(controller, content, null, null, null, null, null, null, null, (s50)builder, composer, 0);
            }

            return unit;
         }
         case 1: {
            CardItem card = (CardItem)o;
            xl scope = (xl)first;
            p60 composer = (p60)second;
            int intValue = (Integer)third;
            scope.getClass();
            if (composer.R(intValue & 1, (intValue & 17) != 16)) {
               // Outer node: policy, locals, a hash of composer.T and the materialized modifier
               // are gathered first, then c0 starts the node, k() or m0() runs depending on
               // composer.S, and the setters write the values; each node below repeats this order.
               ff r = e3.r;
               wl policy = ul.a(r, composer, 0);
               int hashCode = Long.hashCode(composer.T);
               l21 locals = composer.l();
               bq0 materialized = uf.K(composer, companion);
               ko.k.getClass();
               composer.c0();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.m0();
               }

               pn policySetter = e3.B;

               t61.z(policySetter, composer, policy);

               pn localsSetter = e3.A;

               t61.z(localsSetter, composer, locals);

               Integer integer = hashCode;
               pn hashSetter = e3.C;

               t61.z(hashSetter, composer, integer);

               t61.u(composer);
               pn modifierSetter = e3.z;

               t61.z(modifierSetter, composer, materialized);
               fl startColor = card.gradientStart;
               Integer image = card.imageRes;
               fl endColor = card.gradientEnd;
               // The gradient header is emitted only when both colors are set; each path opens its
               // own Z group key and closes it with p(false).
               if (startColor != null && endColor != null) {
                  composer.Z(-1335182199);
                  // The header is 110 tall and filled with a gradient made of the two card colors,
                  // start color first.
                  bq0 headerSize = kh1.e(kh1.a, 110.0F);
                  List list = rh.L(new fl[]{card.gradientStart, endColor});
                  bq0 header = iz1.g(headerSize, new xk0(list, 9187343241974906880L));
                  zn0 boxPolicy = lg.c(e3.b, false);
                  int boxHash = Long.hashCode(composer.T);
                  l21 boxLocals = composer.l();
                  bq0 boxModifier = uf.K(composer, header);
                  composer.c0();
                  if (composer.S) {
                     composer.k();
                  } else {
                     composer.m0();
                  }

                  t61.z(policySetter, composer, boxPolicy);

                  t61.z(localsSetter, composer, boxLocals);

                  g2.p(boxHash, composer, hashSetter, composer);

                  t61.z(modifierSetter, composer, boxModifier);
                  // The image is drawn at size 40 with fl.c at 0.9 alpha as tint, and only when
                  // imageRes is non-null.
                  if (image != null) {
                     composer.Z(-1053125755);
                     p01 painter = qh.F(image, composer, 0);
                     long tint = fl.b(0.9F, fl.c);
                     n90.b(painter, null, kh1.h(e3.k(companion, e3.f), 40.0F), tint, composer, 3128, 0);
                     composer.p(false);
                  } else {
                     composer.Z(-1052741634);
                     composer.p(false);
                  }

                  composer.p(true);
                  composer.p(false);
               } else {
                  composer.Z(-1334453761);
                  composer.p(false);
               }

               // Text column with padding 10, holding a row of icon, a 6-wide spacer and the
               // label, then the description after it.
               bq0 padded = rs1.B(companion, 10.0F);
               wl columnPolicy = ul.a(r, composer, 0);
               int columnHash = Long.hashCode(composer.T);
               l21 columnLocals = composer.l();
               bq0 columnModifier = uf.K(composer, padded);
               composer.c0();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.m0();
               }

               t61.z(policySetter, composer, columnPolicy);

               t61.z(localsSetter, composer, columnLocals);

               g2.p(columnHash, composer, hashSetter, composer);

               t61.z(modifierSetter, composer, columnModifier);
               gf alignment = e3.p;
               ma1 rowPolicy = la1.a(sn0.a, alignment, composer, 48);
               int rowHash = Long.hashCode(composer.T);
               l21 rowLocals = composer.l();
               bq0 rowModifier = uf.K(composer, companion);
               composer.c0();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.m0();
               }

               t61.z(policySetter, composer, rowPolicy);

               t61.z(localsSetter, composer, rowLocals);

               g2.p(rowHash, composer, hashSetter, composer);

               t61.z(modifierSetter, composer, rowModifier);
               im.b(card.icon, card.iconTint, 20.0F, null, composer, 384, 8);
               d71.c(composer, kh1.l(companion, 6.0F));
               String label = card.label;
               long labelSize = t61.l(11);
               ip1.b(label, null, hl.o, labelSize, null, 0L, null, 0L, 0, false, 1, 0, null, composer, 24576, 24576, 245738);
               g2.s(composer, true, companion, 6.0F, composer);
               String description = card.description;
               long descriptionSize = t61.l(12);
               long lineHeight = t61.l(18);
               ip1.b(description, null, ((ll)composer.j(nl.a)).q, descriptionSize, null, 0L, null, lineHeight, 2, false, 2, 0, null, composer, 24576, 25008, 239594);
               composer.p(true);
               composer.p(true);
            } else {
               composer.U();
            }

            return unit;
         }
         case 2: {
            pn modifierSetter = e3.z;
            pn hashSetter = e3.C;
            pn localsSetter = e3.A;
            pn policySetter = e3.B;
            is0 state = (is0)o;
            xl scope = (xl)first;
            p60 composer = (p60)second;
            int intValue = (Integer)third;
            // Each reason string becomes one clickable row, and clicking runs SetValueAction with
            // that reason and state.
            List reasons = ReportDialogs.reasons;
            scope.getClass();
            if (composer.R(intValue & 1, (intValue & 17) != 16)) {
               wl policy = ul.a(e3.r, composer, 0);
               int hashCode = Long.hashCode(composer.T);
               l21 locals = composer.l();
               yp0 baseModifier = yp0.a;
               bq0 materialized = uf.K(composer, baseModifier);
               ko.k.getClass();
               composer.c0();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.m0();
               }

               t61.z(policySetter, composer, policy);

               t61.z(localsSetter, composer, locals);

               t61.z(hashSetter, composer, hashCode);

               t61.u(composer);
               t61.z(modifierSetter, composer, materialized);
               composer.Z(1052181337);
               // index counts rows so the divider can be skipped after the last one; the Z group
               // opened just before encloses the whole loop and closes with p(false) after it.
               Iterator iterator = reasons.iterator();
               int index = 0;

               while (iterator.hasNext()) {
                  Object next = iterator.next();
                  int nextIndex = index + 1;
                  if (index < 0) {
                     rh.c0();
                  }

                  String s = (String)next;
                  h20 fill = kh1.a;
                  // The click handler is cached per row and rebuilt only when the reason string
                  // changed or the slot is empty.
                  boolean changed = composer.f(s);
                  Object onClick = composer.O();
                  if (changed || onClick == empty) {
                     onClick = new SetValueAction(s, state, 0);
                     composer.j0(onClick);
                  }

                  bq0 rowPadding = rs1.C(ed0.i(fill, false, null, (h50)onClick, 15), 14.0F, 12.0F);
                  gf alignment = e3.p;
                  ma1 rowPolicy = la1.a(sn0.a, alignment, composer, 48);
                  int rowHash = Long.hashCode(composer.T);
                  l21 rowLocals = composer.l();
                  bq0 rowModifier = uf.K(composer, rowPadding);
                  ko.k.getClass();
                  composer.c0();
                  if (composer.S) {
                     composer.k();
                  } else {
                     composer.m0();
                  }

                  t61.z(policySetter, composer, rowPolicy);

                  t61.z(localsSetter, composer, rowLocals);

                  t61.z(hashSetter, composer, rowHash);

                  t61.u(composer);
                  t61.z(modifierSetter, composer, rowModifier);
                  bq0 dot = kf.m(kh1.h(baseModifier, 18.0F), ia1.a(9.0F));
                  long dotColor;
                  // The dot uses hl.b when state's value equals this reason under fd0.A, else the
                  // theme's B color.
                  if (fd0.A((String)state.getValue(), s)) {
                     composer.Z(309825657);
                     composer.p(false);
                     dotColor = hl.b;
                  } else {
                     composer.Z(309827253);
                     dotColor = ((ll)composer.j(nl.a)).B;
                     composer.p(false);
                  }

                  lg.a(iz1.h(dot, dotColor, iz1.I), composer, 0);
                  d71.c(composer, kh1.l(baseModifier, 12.0F));
                  long textSize = t61.l(13);
                  bz colorLocal = nl.a;
                  ip1.b(s, null, ((ll)composer.j(colorLocal)).q, textSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);
                  composer.p(true);
                  // A divider built from rs1.F with 44 follows every row but the last: with three
                  // reasons it is drawn after indexes 0 and 1 only.
                  if (index < reasons.size() - 1) {
                     composer.Z(134352038);
                     rs1.c(rs1.F(baseModifier, 44.0F, 0.0F, 0.0F, 0.0F, 14), 0.5F, ((ll)composer.j(colorLocal)).B, composer, 54, 0);
                     composer.p(false);
                  } else {
                     composer.Z(134652831);
                     composer.p(false);
                  }

                  index = nextIndex;
               }

               composer.p(false);
               composer.p(true);
            } else {
               composer.U();
            }

            return unit;
         }
         // Forwards the first argument, cast to Throwable, to wi0.i and ignores the other two.
         case 3:
            ((wi0)o).i((Throwable)first);
            return unit;
         case 4: {
            kr manager = (kr)o;
            int start = (Integer)first;
            int end = (Integer)second;
            boolean alreadyMapped = (Boolean)third;
            // Unless the caller says the offsets are already mapped, both ends go through
            // manager.y.e before any check.
            if (!alreadyMapped) {
               start = manager.y.e(start);
            }

            if (!alreadyMapped) {
               end = manager.y.e(end);
            }

            long range;
            int rangeConstant;
            // Nothing happens and false is returned when manager.x is false.
            if (manager.x) {
               range = manager.v.b;
               rangeConstant = sp1.c;
               // manager.v.b packs the current range as start in the high 32 bits and end in the
               // low 32; for start 3 and end 7 that is (3L << 32) | 7, and a match returns false
               // with no update.
               if (start == (int)(range >> 32) && end == (int)(range & 4294967295L)) {
                  flag = false;
               } else {
                  int min = Math.min(start, end);
                  e80 none = e80.None;
                  // A range below 0 or past the text length resets the selection state with
                  // u(false) and r(None) and returns false without changing the value.
                  if (0 > min || Math.max(start, end) > manager.v.a.b.length()) {
                     po1 selection = manager.z;
                     selection.u(false);
                     selection.r(none);
                     flag = false;
                  } else {
                     // Mapped or collapsed ranges reset the same way, and only a fresh non-empty
                     // range calls z.e(true); both paths then push a new yo1 with the same text
                     // and the new range and return true.
                     if (alreadyMapped || start == end) {
                        po1 selection = manager.z;
                        selection.u(false);
                        selection.r(none);
                     } else {
                        manager.z.e(true);
                     }

                     manager.w.v.i(new yo1(manager.v.a, s51.b(start, end), null));
                     flag = true;
                  }
               }
            }

            return flag;
         }
         case 5: {
            fm0 owner = (fm0)o;
            m41 current = (m41)second;
            // Only the c position of the second argument is used; it goes to owner.b.d together
            // with be1.c.
            long position = current.c;
            owner.b.d(position, be1.c);
            return unit;
         }
         case 6: {
            vs0 owner = (vs0)o;
            Throwable cause = (Throwable)first;
            // The owner's slot behind vs0.h is cleared before owner.f(null) runs; the Throwable is
            // not read.
            vs0.h.set(owner, null);
            owner.f(null);
            return unit;
         }
         case 7: {
            OrderItem order = (OrderItem)o;
            xl scope = (xl)first;
            p60 composer = (p60)second;
            int intValue = (Integer)third;
            scope.getClass();
            if (composer.R(intValue & 1, (intValue & 17) != 16)) {
               bq0 padded = rs1.B(companion, 16.0F);
               wl policy = ul.a(e3.r, composer, 0);
               int hashCode = Long.hashCode(composer.T);
               l21 locals = composer.l();
               bq0 materialized = uf.K(composer, padded);
               ko.k.getClass();
               composer.c0();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.m0();
               }

               t61.z(e3.B, composer, policy);

               t61.z(e3.A, composer, locals);

               Integer integer = hashCode;
               t61.z(e3.C, composer, integer);

               t61.u(composer);
               t61.z(e3.z, composer, materialized);
               String status = order.status;
               // Status maps to one of three titles: "paid", "refunded", and any other value,
               // including an unknown one, shows the pending title; the status row below repeats
               // the same mapping.
               boolean paid = status.equals("paid");
               String title;
               if (paid) {
                  title = "支付成功";
               } else if (status.equals("refunded")) {
                  title = "已退款";
               } else {
                  title = "待支付";
               }

               long titleSize = t61.l(18);
               z40 bold = z40.f;
               long color;
               // Only "paid" gets hl.g; refunded and pending both use the theme's q color.
               if (status.equals("paid")) {
                  composer.Z(-123695635);
                  composer.p(false);
                  color = hl.g;
               } else {
                  composer.Z(-123694230);
                  color = ((ll)composer.j(nl.a)).q;
                  composer.p(false);
               }

               ip1.b(title, null, color, titleSize, bold, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058);
               d71.c(composer, kh1.e(companion, 6.0F));
               String amount = order.amount;
               long amountSize = t61.l(26);
               bz colorLocal = nl.a;
               ip1.b(amount, null, ((ll)composer.j(colorLocal)).q, amountSize, bold, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058);
               d71.c(composer, kh1.e(companion, 14.0F));
               rs1.c(null, 0.5F, ((ll)composer.j(colorLocal)).B, composer, 48, 1);
               d71.c(composer, kh1.e(companion, 12.0F));
               // Five label and value rows follow in fixed order; the last reuses the status
               // mapping, so "refunded" reads as refunded in both title and row.
               OrderPages.drawLabeledRow("商品名称", order.productName, composer, 6);
               OrderPages.drawLabeledRow("订单编号", order.orderNo, composer, 6);
               OrderPages.drawLabeledRow("支付方式", order.paymentMethod, composer, 6);
               OrderPages.drawLabeledRow("创建时间", order.createdAt, composer, 6);
               OrderPages.drawLabeledRow("交易状态", status.equals("paid") ? "已支付" : status.equals("refunded") ? "已退款" : "待支付", composer, 6);
               composer.p(true);
            } else {
               composer.U();
            }

            return unit;
         }
         case 8: {
            String name = (String)o;
            xl scope = (xl)first;
            p60 composer = (p60)second;
            int intValue = (Integer)third;
            scope.getClass();
            if (composer.R(intValue & 1, (intValue & 17) != 16)) {
               bq0 padded = rs1.B(companion, 14.0F);
               gf alignment = e3.p;
               ma1 rowPolicy = la1.a(sn0.a, alignment, composer, 48);
               int hashCode = Long.hashCode(composer.T);
               l21 locals = composer.l();
               bq0 materialized = uf.K(composer, padded);
               ko.k.getClass();
               composer.c0();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.m0();
               }

               t61.z(e3.B, composer, rowPolicy);

               t61.z(e3.A, composer, locals);

               Integer integer = hashCode;
               t61.z(e3.C, composer, integer);

               t61.u(composer);
               t61.z(e3.z, composer, materialized);
               long titleSize = t61.l(13);
               ip1.b("举报对象", null, hl.o, titleSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262122);
               d71.c(composer, kh1.l(companion, 12.0F));
               // After the fixed label and a 12-wide spacer, the subject line is the name plus a
               // fixed suffix, passed ig0(1.0F, true) as its modifier argument.
               String subject = name.concat(" · 被举报对象");
               long subjectSize = t61.l(13);
               long color = ((ll)composer.j(nl.a)).q;
               ip1.b(subject, new ig0(1.0F, true), color, subjectSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262120);
               composer.p(true);
            } else {
               composer.U();
            }

            return unit;
         }
         case 9: {
            if1 handle = (if1)o;
            // Calls handle.b() and ignores all three arguments.
            handle.b();
            return unit;
         }
         case 10: {
            gn content = (gn)o;
            xl scope = (xl)first;
            p60 composer = (p60)second;
            int intValue = (Integer)third;
            scope.getClass();
            if (composer.R(intValue & 1, (intValue & 17) != 16)) {
               wl policy = ul.a(e3.r, composer, 0);
               int hashCode = Long.hashCode(composer.T);
               l21 locals = composer.l();
               bq0 materialized = uf.K(composer, companion);
               ko.k.getClass();
               composer.c0();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.m0();
               }

               t61.z(e3.B, composer, policy);

               t61.z(e3.A, composer, locals);

               Integer integer = hashCode;
               t61.z(e3.C, composer, integer);

               t61.u(composer);
               t61.z(e3.z, composer, materialized);
               // The caller's content is drawn inside the single node opened above, with 0 as its
               // flags.
               content.g(composer, 0);
               composer.p(true);
            } else {
               composer.U();
            }

            return unit;
         }
         // Builds a modifier instead of drawing: three remembered values are kept across passes,
         // and the whole body sits in one Z group that p(false) closes before the result is
         // returned.
         default: {
            po1 selection = (po1)o;
            bq0 modifier = (bq0)first;
            p60 composer = (p60)second;
            ((Integer)third).getClass();
            composer.Z(1980580247);
            mu current = (mu)composer.j(fp.h);
            Object stateHolder = composer.O();
            // offsetState is created once, holding nc0(0L), and reused later, since only the empty
            // sentinel triggers creation.
            if (stateHolder == empty) {
               stateHolder = s51.p(new nc0(0L));
               composer.j0(stateHolder);
            }

            is0 offsetState = (is0)stateHolder;
            boolean selectionChanged = composer.h(selection);
            Object providerHolder = composer.O();
            // The provider is rebuilt when selection changes and the callback when the value read
            // from fp.h changes; both receive the same offsetState.
            if (selectionChanged || providerHolder == empty) {
               providerHolder = new k71(2, selection, offsetState);
               composer.j0(providerHolder);
            }

            h50 provider = (h50)providerHolder;
            boolean currentChanged = composer.f(current);
            Object callbackHolder = composer.O();
            if (currentChanged || callbackHolder == empty) {
               callbackHolder = new to1(current, offsetState, 0);
               composer.j0(callbackHolder);
            }

            s50 callback = (s50)callbackHolder;
            hb marker = ne1.a;
            // The result is the input modifier combined via uf.q with an at0 holding provider and
            // callback.
            bq0 result = uf.q(modifier, new at0(provider, callback, 6));
            composer.p(false);
            return result;
         }
      }
   }

   /**
    * General constructor: any kind is accepted, and payload must match the type that kind's branch
    * casts to.
    */
   public ComposeSwitchLambda(int kind, Object payload) {
      this.kind = kind;
      this.payload = payload;
   }
}
