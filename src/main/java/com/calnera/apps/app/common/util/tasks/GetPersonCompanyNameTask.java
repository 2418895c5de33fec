/*
 * Renders the context person's company for a form field: a hidden input named by the company type
 * constant holds the company id, and the HTML-escaped company name follows it. The context is read
 * from RunningState, so this must run within a running state. On a FrameworkException it prints
 * the stack trace and returns null.
 */
package com.calnera.apps.app.common.util.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

public class GetPersonCompanyNameTask implements Task<String>
{
   // Required to embed within the task
   public ProgramMap programMap = null;

   public GetPersonCompanyNameTask(ProgramMap programMap)
   {
      this.programMap = programMap;
   }

   @Override
   public String execute()
   {
      try
      {
         Context context = RunningState.getContext();
         String personCompanyId = Person.getPerson(context).getCompanyId(context);
         String personCompanyName = Person.getPerson(context).getCompany(context).getName();
         ElementContainer elements = new ElementContainer();
         elements.addElement(new input("hidden", ApparelDomainConstants.TYPE_COMPANY, personCompanyId));
         HTMLSnippet htmlSnippet = new HTMLSnippet(elements);
         // The name is escaped because it is written as raw text after the snippet, while the id
         // goes into the input's value attribute.
         return htmlSnippet.toString() + EscapeChars.forHTML(personCompanyName);
      }
      catch (FrameworkException e)
      {
         e.printStackTrace();
      }

      return null;
   }
}
