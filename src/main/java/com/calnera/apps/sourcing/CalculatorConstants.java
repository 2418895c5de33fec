/*
 * Token kind numbers and their printable images for a lexer, where each kind constant is an index
 * into tokenImage, so tokenImage[PLUS] is the quoted "+" and tokenImage[EOF] is "<EOF>".
 */
package com.calnera.apps.sourcing;

public interface CalculatorConstants
{
   int EOF          = 0;
   int EOL          = 4;
   int PLUS         = 5;
   int MINUS        = 6;
   int MULTIPLY     = 7;
   int DIVIDE       = 8;
   int EXP          = 9;
   int CONSTANT     = 10;
   int FLOAT        = 11;
   int INTEGER      = 12;
   int DIGIT        = 13;
   int MTOK         = 14;
   int REL          = 15;
   int TF           = 16;
   int ATTR         = 17;
   int WORD         = 18;
   int TO           = 19;
   int FROM         = 20;
   int ABC          = 21;
   int LET          = 22;

   /**
    * DEFAULT has the same value as EOF, 0, but is kept apart from the token kinds.
    */
   int DEFAULT      = 0;

   /**
    * Order is fixed by the kind numbers: indices 1 to 3 and the two entries after LET have no
    * named constant, and adding a kind means inserting its image at the matching index.
    */
   String[] tokenImage = {
      "<EOF>",
      "\" \"",
      "\"\\r\"",
      "\"\\t\"",
      "\"\\n\"",
      "\"+\"",
      "\"-\"",
      "\"*\"",
      "\"/\"",
      "\"**\"",
      "<CONSTANT>",
      "<FLOAT>",
      "<INTEGER>",
      "<DIGIT>",
      "<MTOK>",
      "<REL>",
      "<TF>",
      "<ATTR>",
      "<WORD>",
      "\"to\"",
      "\"from\"",
      "\"attribute\"",
      "<LET>",
      "\"(\"",
      "\")\"",
   };
}
